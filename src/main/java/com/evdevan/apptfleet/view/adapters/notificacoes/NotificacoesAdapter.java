/*
 * Shows notifications as cards with title, message and date, and bolds the cards whose recente
 * flag is 1. Tapping a card runs a NotificacaoTask with that card's model and a callback. The
 * callback's background step returns the model it was given. On completion, the callback shows a
 * dialog with the title and message, writes the returned model back into the list, and redraws
 * every row.
 */
package com.evdevan.apptfleet.view.adapters.notificacoes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.tasks.notificacao.NotificacaoTask;
import com.evdevan.apptfleet.view.holders.NotificacoesHolder;
import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class NotificacoesAdapter extends RecyclerView.Adapter<NotificacoesHolder> {
    private List<NotificacaoModel> notificacoes;
    /**
     * One formatter is shared by all binds and gives day/month/year with 24-hour time and seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private Context context;
    private RecyclerView recyclerView;

    public NotificacoesAdapter(Context context, List<NotificacaoModel> notificacoes, RecyclerView recyclerView) {
        this.context        = context;
        this.notificacoes   = notificacoes;
        this.recyclerView   = recyclerView;
    }

    @Override
    public NotificacoesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_card_notificacao, parent, false);
        return new NotificacoesHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificacoesHolder holder, int position) {
        final NotificacaoModel notificacaoModel = notificacoes.get(position);
        holder.titulo.setText(notificacaoModel.getTitulo());
        holder.mensagem.setText(notificacaoModel.getMensagem());
        holder.data.setText(sdf.format(notificacaoModel.getData()));

        // Only a recente value of exactly 1 makes the row bold; any other value makes a reused
        // row normal again.
        if (notificacaoModel.getRecente() == 1) {
            // Passing the current typeface with BOLD keeps the font family and only adds the bold
            // style.
            holder.titulo.setTypeface(holder.titulo.getTypeface(), Typeface.BOLD);
            holder.mensagem.setTypeface(holder.mensagem.getTypeface(), Typeface.BOLD);
            holder.data.setTypeface(holder.data.getTypeface(), Typeface.BOLD);
        } else {
            // Typeface.create with NORMAL rebuilds the current face without bold. This is what
            // undoes the bold left on a recycled row that now shows an item that is not recent.
            holder.titulo.setTypeface(Typeface.create(holder.titulo.getTypeface(), Typeface.NORMAL));
            holder.mensagem.setTypeface(Typeface.create(holder.mensagem.getTypeface(), Typeface.NORMAL));
            holder.data.setTypeface(Typeface.create(holder.data.getTypeface(), Typeface.NORMAL));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new task and a new callback, and passes the tapped model as
                // the single parameter.
                new NotificacaoTask(context, callback()).execute(notificacaoModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificacoes.size();
    }

    /**
     * Returns a fresh callback each time, and its preExecute step does nothing.
     */
    private NotificacaoTask.Callback callback() {
        return new NotificacaoTask.Callback() {
            @Override
            public void preExecute() {

            }

            @Override
            public Object background(Object... params) {
                // params[0] is the model handed to execute on tap, and it is returned unchanged as
                // the result.
                return (NotificacaoModel) params[0];
            }

            @Override
            public void postExecute(Object result) {
                // The result is cast back to NotificacaoModel before the dialog is built from its
                // title and message.
                final NotificacaoModel notificacaoModel = (NotificacaoModel) result;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(notificacaoModel.getTitulo());
                builder.setMessage(notificacaoModel.getMensagem());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // indexOf finds the model with equals, and the model is stored back at that
                // position. notifyDataSetChanged then rebinds every row, so any change to the
                // model, such as its recente flag, is redrawn.
                int pos = notificacoes.indexOf(notificacaoModel);
                notificacoes.set(pos, notificacaoModel);
                notifyDataSetChanged();
            }
        };
    }
}
