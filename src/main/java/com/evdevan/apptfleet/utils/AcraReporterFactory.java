/*
 * ACRA sender factory that returns a new AcraReporter on every call and ignores the context and
 * configuration it receives.
 */
package com.evdevan.apptfleet.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class AcraReporterFactory implements ReportSenderFactory {

    @NonNull
    @Override
    public ReportSender create(@NonNull Context context,
                               @NonNull ACRAConfiguration configuration) {
        return new AcraReporter();
    }

}
