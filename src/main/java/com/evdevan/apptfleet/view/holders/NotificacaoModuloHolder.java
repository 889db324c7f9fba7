/*
 * RecyclerView row holder for one module notification, with title, message and date views. The
 * constructor makes the title bold at size 16, so every row bound to it shares that style.
 */
package com.evdevan.apptfleet.view.holders;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdevan.apptfleet.R;

public class NotificacaoModuloHolder extends RecyclerView.ViewHolder {

    public TextView tituloNotificacaoModulo;
    public TextView mensagemNotificacaoModulo;
    public TextView dataNotificacaoModulo;

    public NotificacaoModuloHolder(@NonNull View itemView) {
        super(itemView);

        tituloNotificacaoModulo = (TextView) itemView.findViewById(R.id.tituloNotificacaoModulo);
        tituloNotificacaoModulo.setTypeface(tituloNotificacaoModulo.getTypeface(), Typeface.BOLD);
        // setTextSize with one argument uses scaled pixels, so 16 follows the user's font size
        // setting.
        tituloNotificacaoModulo.setTextSize(16.0f);

        mensagemNotificacaoModulo = (TextView) itemView.findViewById(R.id.mensagemNotificacaoModulo);
        dataNotificacaoModulo = (TextView) itemView.findViewById(R.id.dataNotificacaoModulo);
    }
}
