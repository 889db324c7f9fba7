/*
 * Shows appointment history entries as cards of text fields, with one action button per card. The
 * adapter hands each item, together with the shared listener, to ViewHolderHistorico.bind. bind
 * fills the fields and routes the button press back to the caller with that item.
 */
package com.evdevan.apptfleet.view.adapters;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.utils.FormatterUtil;
import com.evdevan.apptfleet.vo.server.response.AgendamentoHistoricoItemResponse;

import java.util.List;

public class AdapterHistorico extends RecyclerView.Adapter<AdapterHistorico.ViewHolderHistorico> {
    private List<AgendamentoHistoricoItemResponse> agendamentoHistorico;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(AgendamentoHistoricoItemResponse aItem);
    }

    public AdapterHistorico(List<AgendamentoHistoricoItemResponse> agendamentoHistorico, OnItemClickListener listener) {
        this.agendamentoHistorico = agendamentoHistorico;
        this.listener = listener;
    }

    @Override
    public ViewHolderHistorico onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_historico, parent, false);

        ViewHolderHistorico holder = new ViewHolderHistorico(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderHistorico holderHistorico, int i) {
        AgendamentoHistoricoItemResponse currentItem = agendamentoHistorico.get(i);

        holderHistorico.bind(currentItem, listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (agendamentoHistorico != null)
            return agendamentoHistorico.size();
        else
            return 0;
    }

    public class ViewHolderHistorico extends RecyclerView.ViewHolder {
        private TextInputEditText editTextAtendimento;
        private TextInputEditText editTextMotivo;
        private TextInputEditText editTextData;
        private TextInputEditText editTextKm;
        private TextInputEditText editTextSituacao;
        private Button buttonAcao;

        public ViewHolderHistorico(View itemView) {
            super(itemView);

            editTextAtendimento = itemView.findViewById(R.id.edit_text_atendimento);
            editTextMotivo = itemView.findViewById(R.id.edit_text_motivo);
            editTextData = itemView.findViewById(R.id.edit_text_data);
            editTextKm = itemView.findViewById(R.id.edit_text_km);
            editTextSituacao = itemView.findViewById(R.id.edit_text_solicitacao);
            buttonAcao = itemView.findViewById(R.id.button_acao);
        }

        /**
         * The button listener is registered again on every bind, which ties it to the current
         * item. A recycled holder therefore never reports the entry it showed before.
         */
        public void bind(final AgendamentoHistoricoItemResponse aItem, final OnItemClickListener aListener) {
            buttonAcao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aListener.onItemClick(aItem);
                }
            });

            editTextAtendimento.setText(getStringValue(aItem.getAgendamentoId()));
            editTextMotivo.setText(getStringValue(aItem.getMotivo()));
            // The formatted date goes through the same null fallback as the raw fields.
            editTextData.setText(getStringValue((FormatterUtil.data(aItem.getCadastro()))));
            editTextKm.setText(getStringValue(aItem.getKmAbertura()));
            editTextSituacao.setText(getStringValue(aItem.getInformacao()));
        }

        /**
         * Turns each field into display text. Null becomes the placeholder "Sem informação", and
         * anything else goes through String.valueOf, so a kmAbertura of 12500 shows as "12500".
         */
        private String getStringValue(Object o) {
            return (o == null) ? "Sem informação" : String.valueOf(o);
        }
    }
}
