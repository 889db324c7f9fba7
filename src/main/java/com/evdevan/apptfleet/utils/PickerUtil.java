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
     * Request codes start at 20, so they never meet the callers' own codes (10, 11).
     */
    private static final int REQUEST_CODE_BASE = 20;

    public static int getRequestCode(int action) {
        return REQUEST_CODE_BASE + action;
    }

    /**
     * The result carries the chosen file's absolute path in the string extra "result_file_path".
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
