/*
 * RecyclerView row holder for a service record card. The constructor finds the card and its five
 * text views once. set fills those views from an InformacoesVeiculo, and setClick attaches a
 * listener to the whole card.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.utils.DateUtil;
import com.evdevan.apptfleet.vo.server.model.InformacoesVeiculo;

public class HolderAtendimentos extends RecyclerView.ViewHolder {

    private CardView card;
    private TextView placa;
    private TextView motivo;
    private TextView numero;
    private TextView data;
    private TextView oficina;

    public HolderAtendimentos(@NonNull View itemView) {
        super(itemView);

        card = (CardView) itemView.findViewById(R.id.card_atendimentos);
        placa = (TextView) itemView.findViewById(R.id.placa_atendimentos);
        motivo = (TextView) itemView.findViewById(R.id.motivo_atendimentos);
        numero = (TextView) itemView.findViewById(R.id.numero_atendimentos);
        data = (TextView) itemView.findViewById(R.id.data_atendimentos);
        oficina = (TextView) itemView.findViewById(R.id.oficina_atendimentos);
    }

    public void set(InformacoesVeiculo informacoesVeiculo) {
        placa.setText(informacoesVeiculo.getPlaca());
        motivo.setText(informacoesVeiculo.getMotivo());
        // toString is called on the code, so getCodigo must not return null.
        numero.setText(informacoesVeiculo.getCodigo().toString());
        data.setText(DateUtil.formatDate(informacoesVeiculo.getData()));
        oficina.setText(informacoesVeiculo.getOficina());
    }

    public void setClick(View.OnClickListener onClickListener) {
        // The listener goes on the card, so a tap anywhere on it fires; a reused holder keeps its
        // previous listener until this is called again.
        card.setOnClickListener(onClickListener);
    }
}
