/*
 * Robolectric tests of the notification modules screen. abrirInfracoes logs in, opens "Infrações"
 * and waits for its card list. The first test checks the cards and their texts, then opens the
 * "Veículos" module from the home screen's dynamic menu. The second rebinds one card holder with
 * other data, as the list does when recycling. It checks that header rows, title color and
 * timeline click listeners follow only the last bind.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.adapters.TimelineViewAdapter;
import com.evdevan.apptfleet.view.adapters.modulo.ModuloAdapter;
import com.evdevan.apptfleet.view.holders.NotificacaoModuloCardHolder;
import com.evdevan.apptfleet.view.holders.TimerlineItemNotificacaoHolder;
import com.evdevan.apptfleet.vo.server.model.modulo.NotificacaoModulo;
import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FragmentNotificacoesModuloTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /** Logs in and opens the "Infrações" module from the drawer: its cards. */
    private RecyclerView abrirInfracoes() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Infrações");
        // Waits for the module's data to arrive before the list is looked up; without it the
        // adapter can still be empty.
        operador.esperar(1500);
        return (RecyclerView) operador.achar("moduloRecyclerView");
    }

    @Test
    public void abreOModuloPelaGavetaEPeloInicioComAsInformacoesDaPlaca() throws Exception {
        RecyclerView cartoes = abrirInfracoes();
        // The two infractions of ABC1234, not the one of QRS5E67.
        assertEquals(2, cartoes.getAdapter().getItemCount());
        TextView titulo = cartoes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tituloTextView);
        assertEquals("Auto de infração 5A-118204", titulo.getText().toString());
        // The first auto's title takes the red given in its data, and that color string is never
        // shown as text.
        assertEquals(Color.parseColor("#C62828"), titulo.getCurrentTextColor());
        String tela = operador.tela();
        // The screen dump shows place, amount and points on one line, and the dated timeline row
        // followed by its action.
        assertTrue(tela.contains("Rodovia dos Bandeirantes, km 32\n  R$ 195,23 - 5 pontos\n"));
        assertTrue(tela.contains("06/12/2026 09:00:00  #data_notificacao_card\n    Indicar condutor"));
        assertFalse(tela.contains("#C62828"));

        operador.gaveta("Início");
        // The first entry of the home screen's dynamic menu opens the "Veículos" module, whose
        // title goes to the collapsing toolbar.
        operador.tocarItem("menus_dinamicos_principal", 0);
        operador.esperar(1500);
        assertEquals("Veículos", ((android.support.design.widget.CollapsingToolbarLayout) operador.achar("collapsing_toolbar_layout")).getTitle().toString());
        tela = operador.tela();
        // The card shows the logged-in plate with its model; "Frota leve" must not appear.
        assertTrue(tela.contains("ABC-1234 · Chevrolet Onix 1.0"));
        assertFalse(tela.contains("Frota leve"));
    }

    /** A card bound again, as when the list recycles it, shows only its new module. */
    @Test
    public void umCartaoReusadoMostraSoOModuloNovo() throws Exception {
        RecyclerView cartoes = abrirInfracoes();
        NotificacaoModuloCardHolder cartao = (NotificacaoModuloCardHolder) cartoes.findViewHolderForAdapterPosition(0);
        // Header row count before the rebind. Binding the same position again must not append a
        // second set of rows.
        int linhas = cartao.cabecalhoLinearLayout.getChildCount();
        ((ModuloAdapter) cartoes.getAdapter()).onBindViewHolder(cartao, 0);
        assertEquals(linhas, cartao.cabecalhoLinearLayout.getChildCount());
        // The second auto's title has no color of its own: the red of the first does not stay.
        ((ModuloAdapter) cartoes.getAdapter()).onBindViewHolder(cartao, 1);
        // Reference color: the holder the list itself bound for position 1.
        TextView tituloSemCor = cartoes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tituloTextView);
        assertEquals(tituloSemCor.getCurrentTextColor(), cartao.tituloTextView.getCurrentTextColor());

        TimelineViewAdapter linhaDoTempo = (TimelineViewAdapter) cartao.notificacoesRecyclerView.getAdapter();
        // A fresh timeline holder, made with the view type of the first notification. That
        // notification has a date, so binding gives the row a click listener.
        TimerlineItemNotificacaoHolder datada = linhaDoTempo.onCreateViewHolder(cartao.notificacoesRecyclerView, linhaDoTempo.getItemViewType(0));
        linhaDoTempo.onBindViewHolder(datada, 0);
        assertTrue(datada.itemView.hasOnClickListeners());
        // A notification built with no date, used to check the undated case.
        NotificacaoModel semData = NotificacaoModel.builder().titulo("Aviso").mensagem("Sem data.").status("ATUAL").build();
        // A new adapter, whose module's first argument is null, binds the same card. Header rows
        // and title must come out empty.
        new ModuloAdapter(operador.atual(), Collections.singletonList(new NotificacaoModulo(null, Collections.singletonList(semData))))
                .onBindViewHolder(cartao, 0);
        assertEquals(0, cartao.cabecalhoLinearLayout.getChildCount());
        assertEquals("", cartao.tituloTextView.getText().toString());
        // Read again after the rebind: the card's timeline now holds only the undated
        // notification.
        linhaDoTempo = (TimelineViewAdapter) cartao.notificacoesRecyclerView.getAdapter();
        assertEquals(1, linhaDoTempo.getItemCount());
        linhaDoTempo.onBindViewHolder(datada, 0);
        // The holder that got a listener for the dated item loses it when bound to the undated
        // one.
        assertFalse(datada.itemView.hasOnClickListeners());
    }
}
