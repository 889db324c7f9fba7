package com.evdevan.apptfleet.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Intents and request codes of the attachment and image pickers.
 */
public class PickerUtil {

    /**
     * Activity that lists the device's files and returns the chosen one.
     */
    public static final String CLASSE_FILE_PICKER = "stubs.filepicker.FilePickerActivity";
    /**
     * String extra of the picker's result: absolute path of the chosen file.
     */
    public static final String RESULT_FILE_PATH = "result_file_path";

    /**
     * Request codes start at 20, so they never meet the callers' own codes (10, 11).
     */
    private static final int REQUEST_CODE_BASE = 20;

    public static int getRequestCode(int action) {
        return REQUEST_CODE_BASE + action;
    }

    /**
     * The result carries the chosen path in RESULT_FILE_PATH.
     */
    public static Intent getIntentAllFilesPicker(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), CLASSE_FILE_PICKER);
        return intent;
    }

    /**
     * Gallery picker allowing several images: the result has getData() for one image or
     * getClipData() for several.
     */
    public static Intent getIntentPhotoPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }
}
