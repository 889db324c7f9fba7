package com.evdevan.apptfleet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;

public class ComponenteUtil {

    /**
     * Only the most recently shown dialog is kept, and hiding always dismisses that one.
     */
    private static ProgressDialog pDialog;

    /**
     * The View arguments are ignored. These overloads behave exactly like showProgress(activity,
     * show).
     */
    public static void showProgress(Activity activity, boolean show, View mContentView) {
        showProgress(activity, show);
    }

    public static void showProgress(Activity activity, boolean show, View mContentView, View outro) {
        showProgress(activity, show);
    }

    public static void showProgress(Activity activity, boolean show) {
        showProgress(activity, show, "<b>Processando</b><br/>Carregando Dados...");
    }

    public static void showProgress(Activity activity, boolean show, String messagem) {

        if (show) {
            // The message is parsed as HTML, so tags such as <b> and <br/> are rendered. The
            // dialog cannot be cancelled by the user and must be closed with show=false. A dialog
            // still showing is closed first, so none is left without a reference.
            if (pDialog != null)
                pDialog.dismiss();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage(Html.fromHtml(messagem));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        } else {
            if (pDialog != null)
                pDialog.dismiss();
        }
    }

}
