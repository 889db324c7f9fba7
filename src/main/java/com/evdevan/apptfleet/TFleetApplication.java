package com.evdevan.apptfleet;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evdevan.apptfleet.utils.AcraReporterFactory;

import org.acra.ACRA;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;

/**
 * Application of the app: starts ACRA, whose reports go through AcraReporterFactory, and builds
 * TFleetSingleton before any screen (EnumMenu reads its map when the enum loads).
 */
public class TFleetApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            ACRA.init(this, new ConfigurationBuilder(this)
                    .setBuildConfigClass(BuildConfig.class)
                    .setReportSenderFactoryClasses(AcraReporterFactory.class)
                    .build());
        } catch (ACRAConfigurationException e) {
            Log.e("TFleetApplication", "ACRA", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TFleetSingleton.getInstance(this);
    }
}
