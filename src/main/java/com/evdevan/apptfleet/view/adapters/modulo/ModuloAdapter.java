/*
 * Renders each NotificacaoModulo as a card. The card has a title, a stack of extra header lines,
 * and a nested timeline of that module's notifications. Everything comes from the module's header
 * map. The TITULO key holds the title, and any key plus "_COR" holds an optional color for that
 * key's text. AGRUPAMENTO and the color keys themselves never become header lines. Each bind
 * rebuilds the header views and attaches a fresh TimelineViewAdapter, so nothing from a recycled
 * card carries over.
 */
package com.evdevan.apptfleet.view.adapters.modulo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.adapters.TimelineViewAdapter;
import com.evdevan.apptfleet.view.holders.NotificacaoModuloCardHolder;
import com.evdevan.apptfleet.vo.server.model.modulo.NotificacaoModulo;

import java.util.List;
import java.util.Map;

public class ModuloAdapter extends RecyclerView.Adapter<NotificacaoModuloCardHolder> {
    private List<NotificacaoModulo> notificacoes;
    private Context context;

    private static final String TITULO          = "TITULO";
    private static final String AGRUPAMENTO     = "AGRUPAMENTO";
    private static final String SUFFIX_COR      = "_COR";

    public ModuloAdapter(Context context, List<NotificacaoModulo> notificacoes) {
        this.context        = context;
        this.notificacoes   = notificacoes;
    }

    @NonNull
    @Override
    public NotificacaoModuloCardHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notificacao_modulo_card, parent, false);

        return new NotificacaoModuloCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificacaoModuloCardHolder holder, final int position) {
        final NotificacaoModulo notificacaoModulo = notificacoes.get(position);
        final Map<String, String> cabecalho = notificacaoModulo.getCabecalho();

        //monta o título
        holder.tituloTextView.setTextColor(holder.corPadraoTitulo);
        // A missing map or a null title clears the title text at the else branch, so a recycled
        // card never shows another module's title.
        if (cabecalho != null && cabecalho.get(TITULO) != null) {
            holder.tituloTextView.setText(cabecalho.get(TITULO).toString());
            if (cabecalho.containsKey(TITULO + SUFFIX_COR)) {
                // Color.parseColor throws on strings it cannot read. The exception is swallowed,
                // so the text keeps the layout's color.
                try {
                    holder.tituloTextView.setTextColor(Color.parseColor(cabecalho.get(TITULO + SUFFIX_COR).toString()));
                } catch (Exception e) {}
            }
        } else {
            holder.tituloTextView.setText("");
        }

        //monta o cabeçalho
        holder.cabecalhoLinearLayout.removeAllViews();
        // The header container was emptied just above, because recycled cards would otherwise
        // stack new lines under the old ones.
        if (cabecalho != null) {
            for (String cabKey : cabecalho.keySet()) {
                // TITULO and AGRUPAMENTO are matched ignoring case, but "_COR" is matched
                // case-sensitively anywhere in the key. For example, with keys TITULO, TITULO_COR,
                // X, X_COR and AGRUPAMENTO, only X becomes a line, colored by X_COR.
                if (!TITULO.equalsIgnoreCase(cabKey) && !AGRUPAMENTO.equalsIgnoreCase(cabKey) && !cabKey.contains(SUFFIX_COR)) {
                    // Keys with null values add no line, and lines appear in the map's
                    // key-iteration order.
                    if (cabecalho.get(cabKey) != null) {
                        TextView textView = new TextView(context);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setText(cabecalho.get(cabKey).toString());
                        if (cabecalho.containsKey(cabKey + SUFFIX_COR)) {
                            // An unreadable color string is ignored, and the line keeps the
                            // TextView's default text color.
                            try {
                                textView.setTextColor(Color.parseColor(cabecalho.get(cabKey + SUFFIX_COR).toString()));
                            } catch (Exception e) {}
                        }
                        holder.cabecalhoLinearLayout.addView(textView);
                    }
                }
            }
        }

        // A new layout manager and a new timeline adapter are set on every bind, so the nested
        // list always shows this card's notifications.
        holder.notificacoesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.notificacoesRecyclerView.setAdapter(new TimelineViewAdapter(context, notificacaoModulo.getNotificacoes()));
    }

    @Override
    public int getItemCount() {
        return notificacoes.size();
    }
}
