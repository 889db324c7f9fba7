package com.evdevan.apptfleet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Location permission, location settings and the device's last known position.
 */
public class GpsUtil {

    private static final int REQUEST_CODE_LOCALIZACAO = 100;

    /**
     * The permission is asked once per process: the answer resumes the activity, which would ask
     * again after a refusal.
     */
    private static boolean permissaoPedida;

    /**
     * Asks for the location permission when it is missing (once); otherwise, when no location provider
     * is on, offers to open the location settings.
     */
    public static void ativarGps(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissaoPedida) {
                return;
            }
            permissaoPedida = true;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_LOCALIZACAO);
            return;
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            DialogUtil.getAlertDialog(activity,
                    "Localização",
                    "A localização está desativada. Deseja ativá-la?",
                    0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    },
                    DialogUtil.DEFAULT_LISTENER,
                    null).show();
        }
    }

    /**
     * Last known position, from GPS first and then from the network; null when there is none or
     * the permission is missing.
     */
    public static LatLng getLocationNovo(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
