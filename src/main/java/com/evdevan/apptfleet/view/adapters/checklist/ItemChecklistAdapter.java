/*
 * Shows each checklist item as one row inflated from adapter_item_checklist. Each row is a
 * ChecklistHolder whose text comes from the item's descricao and whose check box comes from its
 * pontuado flag.
 */
package com.evdevan.apptfleet.view.adapters.checklist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.holders.ChecklistHolder;
import com.evdevan.apptfleet.vo.server.model.checklist.TipoChecklistModel;

import java.util.List;

/**
 * Items of the chosen checklist reason: the description, and the box checked when the item is
 * scored ("S" in pontuado, the server's yes flag).
 */
public class ItemChecklistAdapter extends RecyclerView.Adapter<ChecklistHolder> {

    private List<TipoChecklistModel> itens;

    /**
     * Keeps the caller's list object itself. A null list is accepted and shows no rows.
     */
    public ItemChecklistAdapter(List<TipoChecklistModel> itens) {
        this.itens = itens;
    }

    @NonNull
    @Override
    public ChecklistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_checklist, parent, false);
        return new ChecklistHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChecklistHolder holder, int position) {
        TipoChecklistModel item = itens.get(position);
        holder.item.setText(item.getDescricao());
        // Calling equalsIgnoreCase on the constant leaves a null pontuado unchecked instead of
        // throwing, and a lowercase "s" also checks the box.
        holder.checkBox.setChecked("S".equalsIgnoreCase(item.getPontuado()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return itens != null ? itens.size() : 0;
    }
}
