/*
 * Shows attachment cards from a list shared with the caller, each with a thumbnail or a type icon
 * and a remove button. Binding decodes an image file only once and stores the bitmap on the Anexo,
 * so later binds and recycled views reuse it. Removal goes through a confirmation dialog, deletes
 * from the same list the caller passed in, and then tells the RecyclerView which row went away.
 */
package com.evdevan.apptfleet.view.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.EnumTipoArquivo;
import com.evdevan.apptfleet.utils.BitmapUtil;
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.vo.modelo.Anexo;

import java.util.List;

public class AdapterAnexo extends RecyclerView.Adapter<AdapterAnexo.AdapterAnexoViewHolder> {

    /**
     * Held by reference, not copied, so removals here change the caller's list.
     */
    private List<Anexo> listaAnexo;
    private Context context;

    public AdapterAnexo(Context context, List<Anexo> myDataset) {
        this.context = context;
        listaAnexo = myDataset;
    }

    @Override
    public AdapterAnexo.AdapterAnexoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_anexo, parent, false);
        return new AdapterAnexo.AdapterAnexoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterAnexo.AdapterAnexoViewHolder holder, int position) {
        final Anexo anexo      = listaAnexo.get(position);

        // INVISIBLE rather than GONE keeps the label's space in the layout even when a file URI is
        // present.
        if(anexo.getUriArquivo() != null){
            holder.textViewDescricao.setVisibility(View.INVISIBLE);
        }else{
            holder.textViewDescricao.setVisibility(View.VISIBLE);
            holder.textViewDescricao.setText(anexo.getNomeArquivo());
        }

        if(anexo.getTipoArquivo().equals(EnumTipoArquivo.IMAGEM)){
            // Decoding happens only while no bitmap is cached. A failure is logged and leaves the
            // bitmap null, which the next check turns into the type icon.
            if(anexo.getBitmapArquivo() == null){
                try {
                    anexo.setBitmapArquivo(BitmapUtil.getCorrectlyOrientedImage(context, anexo.getPathArquivo()));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(anexo.getBitmapArquivo() == null){
                holder.imageViewImagem.setImageResource(anexo.getTipoArquivo().getIcone());
            }else{
                holder.imageViewImagem.setImageBitmap(anexo.getBitmapArquivo());
            }
        }else{
            // Non-image files always show the icon that their EnumTipoArquivo supplies.
            holder.imageViewImagem.setImageResource(anexo.getTipoArquivo().getIcone());
        }

        // Only logs the tapped file name; tapping a card opens nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("ANEXOS","Clicou em: " + anexo.getNomeArquivo());
            }
        });

        holder.imageButtonRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // a posicao pode ter mudado desde o bind, por remocoes anteriores
                        int posicaoAtual = holder.getAdapterPosition();
                        // NO_POSITION means the holder is no longer bound to a row, so nothing is
                        // removed.
                        if (posicaoAtual == RecyclerView.NO_POSITION) {
                            return;
                        }
                        listaAnexo.remove(posicaoAtual);
                        // notifyItemRemoved, instead of a full refresh, shifts later rows up by
                        // one. Their holders then report the new positions through
                        // getAdapterPosition.
                        AdapterAnexo.this.notifyItemRemoved(posicaoAtual);
                    }
                };

                DialogUtil.getAlertDialog(context,"Remover Anexo","Deseja realmente remover este anexo?",0,onOkClickListener,DialogUtil.DEFAULT_LISTENER,null).show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return listaAnexo.size();
    }

    public class AdapterAnexoViewHolder extends RecyclerView.ViewHolder {

        public ImageView     imageViewImagem;
        public ImageButton   imageButtonRemover;
        public TextView      textViewDescricao;

        public AdapterAnexoViewHolder(android.view.View view) {
            super(view);
            imageViewImagem   = view.findViewById(R.id.imageViewImagem);
            textViewDescricao = view.findViewById(R.id.textViewDescricao);
            imageButtonRemover= view.findViewById(R.id.imageButtonRemover);
        }
    }
}
