/*
 * RecyclerView row holder for a module section: a header layout and a nested RecyclerView for that
 * module's notifications, exposed as public fields for the adapter to fill.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evdevan.apptfleet.R;

public class ModuloHolder extends RecyclerView.ViewHolder {

    public LinearLayout cabecalho;
    public RecyclerView notificacoesModulo;

    public ModuloHolder(@NonNull View itemView) {
        super(itemView);

        cabecalho = (LinearLayout) itemView.findViewById(R.id.cabecalhoModulo);
        notificacoesModulo = (RecyclerView) itemView.findViewById(R.id.notificacoesModulo);
    }
}
