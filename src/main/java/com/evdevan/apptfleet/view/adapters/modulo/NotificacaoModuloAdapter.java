/*
 * Lists notification models as rows showing title, message and formatted date. Tapping a row opens
 * a dialog that repeats the title and message. Each bind replaces the row's click listener with
 * one that captures the model at that position.
 */
package com.evdevan.apptfleet.view.adapters.modulo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.holders.NotificacaoModuloHolder;
import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class NotificacaoModuloAdapter extends RecyclerView.Adapter<NotificacaoModuloHolder> {
    private List<NotificacaoModel> notificacoes;
    private Context context;

    public NotificacaoModuloAdapter(Context context, List<NotificacaoModel> notificacoes) {
        this.context        = context;
        this.notificacoes   = notificacoes;
    }

    @NonNull
    @Override
    public NotificacaoModuloHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notificacao_modulo, parent, false);

        return new NotificacaoModuloHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificacaoModuloHolder holder, int position) {
        final NotificacaoModel notificacaoModel = notificacoes.get(position);
        holder.tituloNotificacaoModulo.setText(notificacaoModel.getTitulo());
        holder.mensagemNotificacaoModulo.setText(notificacaoModel.getMensagem());
        // The date is formatted with no null check, so every model in this list needs a non-null
        // date. A new formatter is created on each bind.
        holder.dataNotificacaoModulo.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(notificacaoModel.getData()));

        // The listener captures this bind's final model, and replacing it on every bind keeps a
        // recycled row from opening an earlier item's dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog uses the adapter's context, and its single OK button only dismisses
                // it.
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
    }

    @Override
    public int getItemCount() {
        return notificacoes.size();
    }
}
