/*
 * Binds a list of notification models into a vertical timeline. Each row gets a marker picked from
 * the model's status and a title; when the model has a date, it also gets a formatted date and a
 * tap that opens a dialog with the title and message. The timeline library derives each row's view
 * type from its position and the item count, and onCreateViewHolder passes that type to the
 * holder. The list and context are kept by reference and read again on every bind.
 */
package com.evdevan.apptfleet.view.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.vipulasri.timelineview.TimelineView;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.utils.VectorDrawableUtils;
import com.evdevan.apptfleet.view.holders.TimerlineItemNotificacaoHolder;
import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class TimelineViewAdapter extends RecyclerView.Adapter<TimerlineItemNotificacaoHolder> {
    private static final String STATUS_NOTIFICACAO_AGUARDANDO = "AGUARDANDO";
    private static final String STATUS_NOTIFICACAO_ATUAL      = "ATUAL";
    private static final String STATUS_NOTIFICACAO_CONCLUIDO  = "CONCLUIDO";

    private List<NotificacaoModel> notificacoes;
    private Context context;

    public TimelineViewAdapter(Context context, List<NotificacaoModel> notificacoes) {
        this.context        = context;
        this.notificacoes   = notificacoes;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on getItemCount as well as position, so adding or removing items can
        // change the view type of rows that already exist.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @NonNull
    @Override
    public TimerlineItemNotificacaoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_timeline_notificacao_modulo_card, parent, false);
        // The holder receives the view type from getItemViewType so it can set up its timeline
        // line for that position.
        return new TimerlineItemNotificacaoHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerlineItemNotificacaoHolder holder, int position) {
        final NotificacaoModel notificacaoModel = notificacoes.get(position);
        // A switch on a String calls equals on the value, so a null status throws a
        // NullPointerException here.
        switch (notificacaoModel.getStatus()) {
            case STATUS_NOTIFICACAO_AGUARDANDO:
                // Waiting items get the inactive marker, tinted with the framework's dark gray.
                holder.timelineView.setMarker(getDrawable(R.drawable.ic_marker_inactive, android.R.color.darker_gray));
                break;
            case STATUS_NOTIFICACAO_ATUAL:
                holder.timelineView.setMarker(getDrawable(R.drawable.ic_marker_active, R.color.colorPrimary));
                break;
            // Only AGUARDANDO and ATUAL are matched, so every other status, CONCLUIDO included,
            // gets the plain marker.
            default:
                holder.timelineView.setMarker(getDrawable(R.drawable.ic_marker, R.color.colorPrimary));
                break;
        }

        if (notificacaoModel.getData() != null) {
            holder.dataNotificacaoCardTextView.setVisibility(View.VISIBLE);
            // The pattern gives a two-digit day and month, a four-digit year and 24-hour time with
            // seconds.
            holder.dataNotificacaoCardTextView.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(notificacaoModel.getData()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built from the adapter's context, not from the clicked view.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(notificacaoModel.getTitulo());
                    builder.setMessage(notificacaoModel.getMensagem());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            holder.dataNotificacaoCardTextView.setVisibility(View.GONE);
            // Holders are recycled, so the date view is hidden and the listener cleared here.
            // Without this, a reused row would keep the previous item's date and open that item's
            // dialog.
            holder.itemView.setOnClickListener(null);
        }
        // The title is set in both branches, so a recycled row never keeps an old title.
        holder.tituloNotificacaoCardTextView.setText(notificacaoModel.getTitulo());
    }

    @Override
    public int getItemCount() {
        return notificacoes.size();
    }

    /**
     * From Android N onward the marker is tinted with the given color; on older versions the color
     * argument is ignored and the drawable comes back untinted.
     */
    private Drawable getDrawable(int id, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return VectorDrawableUtils.getDrawable(context, id, color);
        }
        return VectorDrawableUtils.getDrawable(context, id);
    }
}
