/*
 * RecyclerView row holder for a notification, holding title, message and date text views found
 * once per row for the adapter to fill.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdevan.apptfleet.R;

public class NotificacoesHolder extends RecyclerView.ViewHolder{

    public TextView titulo;
    public TextView mensagem;
    public TextView data;

    public NotificacoesHolder(final View itemView) {
        super(itemView);

        titulo = (TextView) itemView.findViewById(R.id.tituloNotificacao);
        mensagem = (TextView) itemView.findViewById(R.id.mensgemNotificacao);
        data = (TextView) itemView.findViewById(R.id.dataNotificacao);

    }
}
