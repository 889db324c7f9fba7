/*
 * RecyclerView row holder for a dynamic menu entry: it finds the name text, card and image once
 * per row, and leaves binding and click handling to whoever uses the public fields.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.apptfleet.R;

    public class MenuHolder extends RecyclerView.ViewHolder {

        public TextView nome;
        public CardView card;
        public ImageView imagem;

        public MenuHolder(final View itemView) {
            super(itemView);

            nome = (TextView) itemView.findViewById(R.id.nome_menu_dinamico);
            card = (CardView) itemView.findViewById(R.id.card_menu_dinamico);
            imagem = (ImageView) itemView.findViewById(R.id.imagem_menu_dinamico);
        }
}
