/*
 * Lists vehicle information items and, on a tap, asks the hosting main activity to request service
 * for that vehicle's code. Filling each row's views is left to HolderAtendimentos.
 */
package com.evdevan.apptfleet.view.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.holders.HolderAtendimentos;
import com.evdevan.apptfleet.vo.server.model.InformacoesVeiculo;

import java.util.List;

public class AdapterAtendimentos extends RecyclerView.Adapter<HolderAtendimentos> {

    /**
     * Used both to inflate rows and as the click target. It must be an ActivityMain, or the cast
     * in the click listener throws ClassCastException.
     */
    private final Activity activity;
    private final List<InformacoesVeiculo> items;

    public AdapterAtendimentos(Activity activity, List<InformacoesVeiculo> items) {
        this.activity = activity;
        this.items = items;

    }

    @NonNull
    @Override
    public HolderAtendimentos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_atendimentos, parent, false);
        HolderAtendimentos holder = new HolderAtendimentos(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderAtendimentos holder, int position) {
        // Declared final so the click listener captures this row's item. A recycled holder gets a
        // new listener on its next bind.
        final InformacoesVeiculo informacoesVeiculo = items.get(position);
        holder.set(informacoesVeiculo);
        holder.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityMain mainActivity = (ActivityMain) activity;
                mainActivity.requisitarAtendimento(false, informacoesVeiculo.getCodigo(), true);


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
