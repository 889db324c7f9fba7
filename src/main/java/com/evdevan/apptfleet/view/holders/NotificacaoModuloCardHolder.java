/*
 * RecyclerView row holder for a module card with a title, a header layout and a nested
 * notification list.
 */
package com.evdevan.apptfleet.view.holders;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevan.apptfleet.R;

public class NotificacaoModuloCardHolder extends RecyclerView.ViewHolder {

    public TextView tituloTextView;
    public LinearLayout cabecalhoLinearLayout;
    public RecyclerView notificacoesRecyclerView;
    /** The layout's title color, for a module whose header gives none. */
    public ColorStateList corPadraoTitulo;

    public NotificacaoModuloCardHolder(@NonNull View itemView) {
        super(itemView);

        tituloTextView = (TextView) itemView.findViewById(R.id.tituloTextView);
        // Read immediately after lookup, before any binding changes the color, so it keeps the
        // layout's own colors for a later restore.
        corPadraoTitulo = tituloTextView.getTextColors();
        cabecalhoLinearLayout = (LinearLayout) itemView.findViewById(R.id.cabecalhoLinearLayout);
        notificacoesRecyclerView = (RecyclerView) itemView.findViewById(R.id.notificacoesRecyclerView);
    }
}
