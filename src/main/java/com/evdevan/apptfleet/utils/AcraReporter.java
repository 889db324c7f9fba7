package com.evdevan.apptfleet.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA report sender that writes the crash to the log: app version and stack trace.
 */
public class AcraReporter implements ReportSender {

    private static final String TAG = "AcraReporter";

    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData errorContent) throws ReportSenderException {
        // get() instead of getProperty(): a field left out of the report gives "null", not an
        // exception.
        Log.e(TAG, "Versão: " + errorContent.get(ReportField.APP_VERSION_NAME)
                + "\n" + errorContent.get(ReportField.STACK_TRACE));
    }
}
