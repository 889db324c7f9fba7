/*
 * Opens turn-by-turn navigation to given coordinates. getMapaInstalado checks each package through
 * isInstalado, and openMapNavigation builds an intent bound to the chosen app with that app's own
 * navigation URI. With neither app installed, it shows a toast and starts nothing.
 */
package com.evdevan.apptfleet.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.evdevan.apptfleet.props.MapNavigationProps;

/**
 * Starts turn-by-turn navigation to a point in the first installed navigation app.
 */
public class MapNavigationUtil {

    private static final String PACOTE_WAZE = "com.waze";
    private static final String PACOTE_GOOGLE_MAPS = "com.google.android.apps.maps";

    public static void openMapNavigation(Activity activity, String latitude, String longitude) {
        Intent intent;

        // Case labels must be compile-time constants, so these MapNavigationProps values are
        // constant ints.
        switch (getMapaInstalado(activity)) {
            case MapNavigationProps.MAP_WAZE:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + latitude + "," + longitude + "&navigate=yes"));
                // Binding the package keeps another handler of the same scheme from receiving the
                // intent.
                intent.setPackage(PACOTE_WAZE);
                break;
            case MapNavigationProps.MAP_GOOGLE_MAPS:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
                intent.setPackage(PACOTE_GOOGLE_MAPS);
                break;
            default:
                Toast.makeText(activity, "Nenhum aplicativo de navegação encontrado!", Toast.LENGTH_LONG).show();
                return;
        }

        activity.startActivity(intent);
    }

    /**
     * MAP_WAZE, MAP_GOOGLE_MAPS or MAP_WITHOUT, in that order of preference.
     */
    private static int getMapaInstalado(Activity activity) {
        if (isInstalado(activity, PACOTE_WAZE)) {
            return MapNavigationProps.MAP_WAZE;
        }

        if (isInstalado(activity, PACOTE_GOOGLE_MAPS)) {
            return MapNavigationProps.MAP_GOOGLE_MAPS;
        }

        return MapNavigationProps.MAP_WITHOUT;
    }

    private static boolean isInstalado(Activity activity, String pacote) {
        try {
            // Only whether the lookup throws NameNotFoundException matters; flags 0 request no
            // extra data.
            activity.getPackageManager().getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
