/*
 * RecyclerView row holder for a notification shown on a timeline. The adapter passes the row's
 * viewType to the constructor, which hands it to the TimelineView marker.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.evdevan.apptfleet.R;

public class TimerlineItemNotificacaoHolder extends RecyclerView.ViewHolder {

    public TimelineView timelineView;
    public TextView dataNotificacaoCardTextView;
    public TextView tituloNotificacaoCardTextView;

    public TimerlineItemNotificacaoHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        timelineView = (TimelineView) itemView.findViewById(R.id.time_marker);
        // initLine uses viewType to choose how the marker's connecting line is drawn for this row.
        timelineView.initLine(viewType);
        dataNotificacaoCardTextView = (TextView) itemView.findViewById(R.id.data_notificacao_card);
        tituloNotificacaoCardTextView = (TextView) itemView.findViewById(R.id.titulo_notificacao_card);
    }

}
