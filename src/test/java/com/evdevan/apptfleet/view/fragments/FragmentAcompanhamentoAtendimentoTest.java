/*
 * Tests the follow-up screen of an appointment. abrirAcompanhamento logs in, opens the first list
 * item and returns the server's JSON object for appointment 3053; the tests change that object to
 * steer the server's answers to entry and exit registration. registrar taps a floating-menu
 * action, expects a dialog with the given code's message and closes it. Replacement handlers for a
 * server endpoint cover a reply with a null message and a reply that comes after the user has left
 * the screen. Login 5120 lacks the edit permissions, so each action shows its own toast.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.ActivityMapa;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import servidor.ServidorTfleet;

@RunWith(RobolectricTestRunner.class)
public class FragmentAcompanhamentoAtendimentoTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /** Logs in and opens the follow-up of the plate's newest appointment, 3053, from the list. */
    private JsonObject abrirAcompanhamento(String matricula) throws IOException {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", matricula);
        operador.gaveta("Atendimento");
        operador.tocarItem("atendimentos_recycler_view", 0);
        assertTrue(operador.tela().contains("[Atendimento: 3053]"));
        // Returns the entry held in the server data: later edits to it change the server's
        // answers, and the assertions read what the server stored.
        return ServidorTfleet.buscar(operador.getServidor().getDados().getAsJsonArray("agendamentos"), "agendamentoId", 3053);
    }

    /** The floating button's outcome as the dialog shows it, the dialog then closed. */
    private void registrar(String botao, EnumCodRetornoWS esperado) {
        operador.menuFlutuante(botao);
        assertTrue(operador.tela().contains(esperado.getMensagem()));
        operador.tocar("OK");
    }

    @Test
    public void registraAEntradaEAtualizaOAtendimento() throws Exception {
        JsonObject agendamento = abrirAcompanhamento("4471");
        // Tapping the workshop field opens ActivityMapa; going back returns with no choice made.
        operador.tocar("edit_text_oficina_atualizar");
        assertTrue(operador.atual() instanceof ActivityMapa);
        operador.voltar();

        registrar("Registrar Entrada", EnumCodRetornoWS.AGENDAMENTO_ENTRADA_SUCCESS);
        // After the entry is registered, the screen is back on the list.
        assertTrue(operador.tela().contains("3053  #numero_atendimentos"));
        operador.tocarItem("atendimentos_recycler_view", 0);
        assertTrue(operador.tela().contains("[Status: EM ATENDIMENTO]"));

        // Reason item 1 is later stored as agendamentoMotivoId 1.
        operador.escolher("spinner_motivo_do_agendamento_atualizar", 1);
        operador.digitar("edit_text_km_atual_atualizar", "45260");
        operador.digitar("edit_text_solicitacao_atualizar", "Ruído ao frear e pedal baixo.");
        operador.tocar("button_atualizar_informacoes_atualizar");

        assertTrue(operador.tela().contains(EnumCodRetornoWS.AGENDAMENTO_SUCCESS.getMensagem()));
        assertEquals(1, agendamento.get("agendamentoMotivoId").getAsInt());
        assertEquals(45260, agendamento.get("kmAtual").getAsInt());
        assertEquals("Ruído ao frear e pedal baixo.", agendamento.get("solicitacao").getAsString());
        // The workshop is unchanged because the map was left without a choice.
        assertEquals("Centro Automotivo Vila Mariana", agendamento.get("oficina").getAsString());
    }

    /** Codes 17 and 19 to 23 of the entry and exit, as the follow-up shows them. */
    @Test
    public void entradaESaidaMostramOCodigoDoServidor() throws Exception {
        JsonObject agendamento = abrirAcompanhamento("4471");
        // An exit with no entry recorded yet is refused with SAIDA_ENTRADA.
        registrar("Registrar Saída", EnumCodRetornoWS.AGENDAMENTO_SAIDA_ENTRADA_EXCEPTION);

        // With an entry dated in the future, an exit fails with ENTRADA_SAIDA and a new entry with
        // ENTRADA.
        agendamento.addProperty("entrada", "2099-01-01 08:00:00");
        registrar("Registrar Saída", EnumCodRetornoWS.AGENDAMENTO_ENTRADA_SAIDA_EXCEPTION);
        registrar("Registrar Entrada", EnumCodRetornoWS.AGENDAMENTO_ENTRADA_EXCEPTION);

        // A past entry lets the exit succeed and conclude the appointment; a second exit is then
        // refused.
        agendamento.addProperty("entrada", "2026-01-01 08:00:00");
        registrar("Registrar Saída", EnumCodRetornoWS.AGENDAMENTO_SAIDA_SUCCESS);
        operador.tocarItem("atendimentos_recycler_view", 0);
        assertTrue(operador.tela().contains("[Status: CONCLUIDO]"));
        registrar("Registrar Saída", EnumCodRetornoWS.AGENDAMENTO_SAIDA_EXCEPTION);

        // With the appointment removed from the server data, the next request fails with the
        // generic appointment code.
        operador.getServidor().getDados().getAsJsonArray("agendamentos").remove(agendamento);
        registrar("Registrar Entrada", EnumCodRetornoWS.AGENDAMENTO_EXCEPTION);

        // A reply without a message still ends the wait, with the generic text.
        operador.getServidor().registrar("TfleetDataAtendimento", (dados, pedido) -> {
            JsonObject resposta = ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_EXCEPTION);
            resposta.add("message", JsonNull.INSTANCE);
            return resposta;
        });
        operador.menuFlutuante("Registrar Entrada");
        // erro_nao_foi_possivel replaces the missing message.
        assertTrue(operador.tela().contains(operador.atual().getString(R.string.erro_nao_foi_possivel)));
    }

    /** The user goes to the home screen before the reasons arrive: their answer changes nothing. */
    @Test
    public void sairAntesDosMotivosChegaremNaoFechaOApp() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Atendimento");
        NavigationView navegacao = operador.atual().findViewById(R.id.nav_view);
        // While the request is being served, the handler posts a tap on the drawer's Início item
        // to the main thread and then answers an error, so the reply reaches a follow-up screen
        // already left.
        operador.getServidor().registrar("TfleetConsultaParamentrosAtendimento", (dados, pedido) -> {
            new Handler(Looper.getMainLooper()).post(() -> ((MenuBuilder) navegacao.getMenu())
                    .performItemAction(Operador.itemDeMenu(navegacao.getMenu(), "Início"), 0));
            return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_EXCEPTION);
        });
        operador.tocarItem("atendimentos_recycler_view", 0);
        // ActivityMain still shows FragmentMenu, so the late reply did not close or replace the
        // home screen.
        assertTrue(((ActivityMain) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentMenu);
    }

    /** Without the permissions each action shows its message and sends nothing. */
    @Test
    public void semPermissaoCadaAcaoMostraSuaMensagem() throws Exception {
        JsonObject agendamento = abrirAcompanhamento("5120");
        // Text typed here must not reach the server without permission.
        operador.digitar("edit_text_solicitacao_atualizar", "Outra");

        operador.tocar("button_atualizar_informacoes_atualizar");
        assertEquals("Sem permissão para alterar atendimentos.", ShadowToast.getTextOfLatestToast());
        operador.tocar("edit_text_oficina_atualizar");
        assertEquals("Sem permissão para alterar a oficina.", ShadowToast.getTextOfLatestToast());
        // The server keeps the original request text.
        assertEquals("Ruído ao frear.", agendamento.get("solicitacao").getAsString());

        operador.gaveta("Atendimento");
        // The new-appointment button on the list checks its own permission.
        operador.tocar("button_acao");
        assertEquals("Sem permissão para incluir atendimentos.", ShadowToast.getTextOfLatestToast());
    }
}
