/*
 * Renders workshop-type filter rows, each with a colored map marker, a name and a checkbox whose
 * state is written back into its OficinaTipoResponse. Rows with id -1 and 0 are the select-all and
 * highlight rows added by ActivityMapaFiltros. The select-all row is found by its name and gets a
 * listener that checks or unchecks every item, while a change on any other row unchecks it. The
 * adapter keeps the list it is given, so callers see every selection change and removal.
 */
package com.evdevan.apptfleet.view.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.vo.server.response.OficinaTipoResponse;

import java.util.Collections;
import java.util.List;

public class AdapterOficina extends RecyclerView.Adapter<AdapterOficina.AdapterOficinaViewHolder> {

    /**
     * The initial empty list is immutable, so updateList must run before addItem or removeItem.
     */
    private List<OficinaTipoResponse> mData = Collections.emptyList();
    /**
     * Index of the select-all row, learned when that row is bound. It stays -1 until then, which
     * keeps ordinary checkbox changes from touching it.
     */
    private int oficinaTodosPosition = -1;

    /**
     * Stores the reference itself, so the caller's list and this adapter share every edit.
     */
    public void updateList(List<OficinaTipoResponse> aData) {
        mData = aData;
        notifyDataSetChanged();
    }

    public List<OficinaTipoResponse> getData() {
        return mData;
    }

    @Override
    public AdapterOficinaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_filtro_mapa, parent, false);

        AdapterOficinaViewHolder mHolder = new AdapterOficinaViewHolder(view);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(AdapterOficina.AdapterOficinaViewHolder holder, int position) {
        final OficinaTipoResponse oficinaTipoResponse = mData.get(position);

        int cor = 0;
        try {
            // Colors arrive without a leading #: "FF0000" becomes "#FF0000". An unparsable value
            // is logged and leaves cor at 0, which is fully transparent.
            cor = Color.parseColor("#" + oficinaTipoResponse.getCor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset on every bind, because a recycled holder may have last shown the select-all row,
        // which hides its marker.
        holder.imageViewMarcador.setVisibility(View.VISIBLE);
        if (oficinaTipoResponse.getOficinaTipoId() == -1) {
            holder.imageViewMarcador.setImageResource(R.drawable.icone_marcador_mapa);
        } else if (oficinaTipoResponse.getOficinaTipoId() == 0) {
            holder.imageViewMarcador.setImageResource(R.drawable.icone_marcador_mapa_premium);
        } else {
            holder.imageViewMarcador.setImageResource(R.drawable.baseline_place_black_18);
        }

        // Both synthetic rows are tinted black whatever their cor says.
        if (oficinaTipoResponse.getOficinaTipoId() == -1 || oficinaTipoResponse.getOficinaTipoId() == 0) {
            holder.imageViewMarcador.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.imageViewMarcador.setColorFilter(cor, PorterDuff.Mode.SRC_ATOP);
        }

        holder.textViewNomeFiltro.setText(oficinaTipoResponse.getNome());

        // Detaching the old listener first stops setChecked from firing the previous item's
        // listener. That listener would otherwise write this state into the wrong object or
        // uncheck select-all.
        holder.checBoxFiltro.setOnCheckedChangeListener(null);
        holder.checBoxFiltro.setChecked(oficinaTipoResponse.isItemSelecionado());

        holder.checBoxFiltro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //set your object's last status
                oficinaTipoResponse.setItemSelecionado(isChecked);

                // Unchecks select-all and rebinds that row. The rebind calls setChecked while no
                // listener is attached, so the select-all handler does not clear every other row.
                if (oficinaTodosPosition > -1) {
                    mData.get(oficinaTodosPosition).setItemSelecionado(false);
                    notifyItemChanged(oficinaTodosPosition);
                }
            }
        });

        if (oficinaTipoResponse.getNome().equals("Selecionar Todos")) {
            oficinaTodosPosition = position;
            holder.imageViewMarcador.setVisibility(View.INVISIBLE);
            holder.checBoxFiltro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Sets every flag, this row's included, then rebinds all rows so each checkbox
                    // shows the new state.
                    for (OficinaTipoResponse tipo : mData)
                        tipo.setItemSelecionado(isChecked);
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        if (mData != null) {
            return mData.size();
        } else {
            return -1;
        }
    }

    public void addItem(OficinaTipoResponse oficinaTipoResponse) {
        mData.add(oficinaTipoResponse);
        // Notifies the position of the newly appended item: once the list has grown to 5 items, it
        // notifies index 4.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeItem(int position) {
        mData.remove(position);
        // Notifies only the removed row, so the RecyclerView closes the gap and shifts the later
        // rows up.
        notifyItemRemoved(position);
    }

    public OficinaTipoResponse getItem(int position) {
        return mData.get(position);
    }

    public class AdapterOficinaViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewMarcador;
        private TextView textViewNomeFiltro;
        private CheckBox checBoxFiltro;

        public AdapterOficinaViewHolder(View itemView) {
            super(itemView);

            imageViewMarcador = itemView.findViewById(R.id.image_view_marcador);
            textViewNomeFiltro = itemView.findViewById(R.id.text_view_nome_filtro);
            checBoxFiltro = itemView.findViewById(R.id.check_box_filtro);

        }

    }

}
