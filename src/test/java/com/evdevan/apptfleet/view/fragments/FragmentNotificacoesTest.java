/*
 * Robolectric tests of the notifications screen. The first test logs in, opens "Notificações" and
 * checks the list order, the bold text of recent items and the bold removed on reuse. It also
 * checks the screen's empty toolbar menu and the dialog a row opens. The second cancels the
 * loading dialog and then checks that the checklist screen still gets its reasons from the server.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.adapters.notificacoes.NotificacoesAdapter;
import com.evdevan.apptfleet.view.holders.NotificacoesHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentNotificacoesTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /**
     * Reads a text from the row at posicao. The row must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private String titulo(RecyclerView lista, int posicao, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listaAsDoFuncionarioDaMaisNovaComAsRecentesEmNegrito() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Notificações");
        operador.esperar(1500);

        RecyclerView lista = (RecyclerView) operador.achar("notificacoesView");
        // Four notifications for this employee, the newest first.
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals("Pneus", titulo(lista, 0, R.id.tituloNotificacao));
        assertEquals("12/12/2026 09:15:00", titulo(lista, 0, R.id.dataNotificacao));
        TextView recente = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mensgemNotificacao);
        // getTypeface may be null, so bold is tested on the style bits only when a typeface is
        // set.
        assertTrue(recente.getTypeface() != null && (recente.getTypeface().getStyle() & Typeface.BOLD) != 0);
        // Row 3 may not be laid out yet. Scrolling and letting the operator settle the layout make
        // its holder available.
        lista.scrollToPosition(3);
        operador.acomodar();
        assertEquals("Documento", titulo(lista, 3, R.id.tituloNotificacao));
        TextView antiga = lista.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mensgemNotificacao);
        // A null typeface counts as not bold.
        assertTrue(antiga.getTypeface() == null || (antiga.getTypeface().getStyle() & Typeface.BOLD) == 0);
        // A row reused for an older notification loses the bold of the recent one.
        NotificacoesAdapter adaptador = (NotificacoesAdapter) lista.getAdapter();
        // A new holder bound first to the bold row and then to the old one, as happens when the
        // list reuses a row.
        NotificacoesHolder reusada = adaptador.onCreateViewHolder(lista, 0);
        adaptador.onBindViewHolder(reusada, 0);
        adaptador.onBindViewHolder(reusada, 3);
        // After binding the old notification, the typeface is set and has no bold bit.
        assertEquals(0, reusada.mensagem.getTypeface().getStyle() & Typeface.BOLD);
        // The screen's own menu replaces the activity's and has no option.
        assertEquals(0, ((Toolbar) operador.atual().findViewById(R.id.toolbar)).getMenu().size());

        // Tapping the last row opens a dialog with its title and message.
        operador.tocarItem("notificacoesView", 3);
        assertTrue(operador.tela().contains("-- diálogo --\nDocumento\nLicenciamento renovado."));
    }

    /** The cancel stops the shared queue; the next screen's request still goes out. */
    @Test
    public void cancelarOCarregamentoNaoParaAsRequisicoesDaProximaTela() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Notificações");
        // Cancels the loading dialog that opening the screen showed.
        ShadowDialog.getLatestDialog().cancel();
        operador.esperar(1500);

        operador.gaveta("Checklist");
        // Three reasons in the checklist spinner show that its request was answered after the
        // cancel.
        assertEquals(3, ((Spinner) operador.achar("motivosChecklist")).getCount());
    }
}
