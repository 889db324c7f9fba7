/*
 * Robolectric tests of the attendance history screen, each run against the test server after
 * logging in. The first lists the appointments for a chosen record count and opens one item. The
 * second empties the plate's appointments and checks the empty-state text. The third makes the
 * history request fail and leaves for the home screen before the answer arrives.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.evdevan.apptfleet.view.ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorTfleet;

@RunWith(RobolectricTestRunner.class)
public class FragmentHistoricoAtendimentoTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    @Test
    public void listaOHistoricoEUmItemAbreSomenteLeitura() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.tocar("HISTÓRICO");
        // Chooses position 1 of the record-count spinner; "Sim" confirms the choice before the
        // list loads.
        operador.escolher("spinner_quantidade_registros", 1);
        operador.tocar("Sim");
        String tela = operador.tela();
        // Newer attendance first: 3053 is shown above 3052. 3054 belongs to the other plate and
        // must not appear.
        assertTrue(tela.indexOf("[Atendimento: 3053]") < tela.indexOf("[Atendimento: 3052]"));
        assertTrue(tela.contains("[Motivo: Troca de pneus]"));
        assertFalse(tela.contains("3054"));

        // Opens the second row, attendance 3052.
        operador.tocarItem("recycler_view_historico", 1);

        assertTrue(operador.tela().contains("[Atendimento: 3052]"));
        // A detail opened from history hides the updates card and the action button, so it is
        // read-only.
        assertEquals(View.GONE, operador.atual().findViewById(R.id.card_atualizacoes).getVisibility());
        assertEquals(View.GONE, operador.atual().findViewById(R.id.float_action_button).getVisibility());
    }

    /** Code 10 (no history) shows the empty text. */
    @Test
    public void semAgendamentosMostraOTextoVazio() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "QRS-5E67", "5120");
        // 3054, the plate's only appointment, is gone.
        operador.getServidor().getDados().getAsJsonArray("agendamentos").remove(3);
        operador.gaveta("Histórico");
        assertTrue(operador.tela().contains("Não possui histórico de atendimentos."));
    }

    /** The user goes to the home screen before the history arrives: a failure then changes nothing. */
    @Test
    public void sairAntesDaRespostaNaoFechaOApp() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        // Every later "TfleetHistoricoAtendimento" request answers with the AGENDAMENTO_EXCEPTION
        // error.
        operador.getServidor().registrar("TfleetHistoricoAtendimento", (dados, pedido) -> ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_EXCEPTION));
        // Selects the "Histórico" item directly on the drawer's menu, which starts the request;
        // "Início" is chosen right after, before the reply is handled.
        NavigationView navegacao = operador.atual().findViewById(R.id.nav_view);
        ((MenuBuilder) navegacao.getMenu()).performItemAction(Operador.itemDeMenu(navegacao.getMenu(), "Histórico"), 0);
        operador.gaveta("Início");
        // The content area still holds FragmentMenu: the late failure neither replaced it nor
        // closed the activity.
        assertTrue(((ActivityMain) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentMenu);
    }
}
