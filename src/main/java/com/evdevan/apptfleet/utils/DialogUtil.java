/*
 * Builds AlertDialogs in the AppAlertTheme style without showing them, so callers must call
 * show(). The getOkAlertDialog overloads supply a default title from resources and no icon, then
 * add one OK button that dismisses the dialog. The getAlertDialog overloads supply yes, no and
 * cancel labels or take custom ones, and they add a button only for each listener that is
 * non-null.
 */
package com.evdevan.apptfleet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evdevan.apptfleet.R;

public class DialogUtil {

    /**
     * A listener that only dismisses. Pass it to getAlertDialog to get a button that just closes
     * the dialog.
     */
    public static final DialogInterface.OnClickListener DEFAULT_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * The title comes from R.string.titulo_dialog_default.
     */
    public static AlertDialog getOkAlertDialog(final Context context, String mensagem) {
        String titulo = context.getResources().getString(R.string.titulo_dialog_default);
        return getOkAlertDialog(context, titulo, mensagem);
    }

    public static AlertDialog getOkAlertDialog(final Context context, String titulo, String mensagem) {
        // Icon 0 means no icon, because only positive ids are applied.
        return getOkAlertDialog(context, titulo, mensagem, 0);
    }

    public static AlertDialog getOkAlertDialog(final Context context, String titulo, String mensagem, int icon) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppAlertTheme);

        builder.setTitle(titulo)
                .setMessage(mensagem);

        // Resource ids are positive, so 0 or a negative value leaves the dialog without an icon.
        if (icon > 0) {
            builder.setIcon(icon);
        }

        // This button is always present, so an OK dialog can always be closed.
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Labels come from R.string.yes, no and cancel. A null listener drops its button: passing only
     * listenerPositive shows a single yes button.
     */
    public static AlertDialog getAlertDialog(final Context context,
                                             String titulo,
                                             String mensagem,
                                             int icon,
                                             DialogInterface.OnClickListener listenerPositive,
                                             DialogInterface.OnClickListener listenerNegative,
                                             DialogInterface.OnClickListener listenerNeutro) {
        return getAlertDialog(context
                , titulo
                , mensagem
                , icon
                , context.getString(R.string.yes)
                , listenerPositive
                , context.getString(R.string.no)
                , listenerNegative
                , context.getString(R.string.cancel)
                , listenerNeutro
        );
    }

    public static AlertDialog getAlertDialog(final Context context,
                                             String titulo,
                                             String mensagem,
                                             int icon,
                                             String txtPositive,
                                             DialogInterface.OnClickListener listenerPositive,
                                             String txtNegative,
                                             DialogInterface.OnClickListener listenerNegative,
                                             String txtNeutro,
                                             DialogInterface.OnClickListener listenerNeutro) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppAlertTheme);
        builder.setTitle(titulo)
                .setMessage(mensagem);

        if (icon > 0) {
            builder.setIcon(icon);
        }

        // A label with no listener is ignored. With all three listeners null, the dialog has no
        // buttons and can be closed only by cancelling it.
        if (listenerPositive != null) {
            builder.setPositiveButton(txtPositive, listenerPositive);
        }

        if (listenerNegative != null) {
            builder.setNegativeButton(txtNegative, listenerNegative);
        }

        if (listenerNeutro != null) {
            builder.setNeutralButton(txtNeutro, listenerNeutro);
        }

        return builder.create();
    }


}
