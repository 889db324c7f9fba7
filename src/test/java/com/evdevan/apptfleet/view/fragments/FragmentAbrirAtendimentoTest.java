/*
 * Tests the new-appointment form. abrirFormulario logs in and opens it, preencher fills the fields
 * in form order, escolherOficina supplies the map's result, and the tests submit and read back
 * what the server stored in its agendamentos array. The server's JSON data is edited before or
 * during a test to force its answer codes: an empty reasons list, or a vehicle km behind the
 * login's. Each validation stops the submission at the first failing field, so fields are filled
 * one at a time between submits.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FragmentAbrirAtendimentoTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /** Login with all permissions, "Abrir Atendimento" from the appointments, its "F" alert closed. */
    private void abrirFormulario() throws IOException {
        // A server is started only if the test has not started one, so a test can edit the server
        // data before opening the form.
        if (operador.getServidor() == null) {
            operador.iniciarServidor();
        }
        operador.abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Atendimento");
        operador.tocar("button_acao");
        // The pending 45,000 km service alert shows the form opened for this login; OK closes it.
        assertTrue(operador.tela().contains("Revisão dos 45.000 km pendente"));
        operador.tocar("OK");
    }

    /** The date through its date and time pickers (today, now), reason, situation, km and request. */
    private void preencher(String km) {
        // Typing an empty string into the date field opens its date picker; the first OK accepts
        // the date, the second the time.
        operador.digitar("edit_text_data_de_agendamento", "");
        operador.tocar("mdtp_ok");
        operador.tocar("mdtp_ok");
        // Reason position 3 is later stored on the server as agendamentoMotivoId 3.
        operador.escolher("spinner_motivo_do_agendamento", 3);
        operador.escolher("spinner_situacao_do_agendamento", 2);
        operador.digitar("edit_text_km_atual", km);
        operador.digitar("edit_text_solicitacao", "Pastilhas de freio gastas.");
    }

    /** The map (another screen's job) answers as ActivityMapa does when a workshop is selected. */
    private void escolherOficina() {
        operador.tocar("edit_text_oficina");
        Activity mapa = operador.atual();
        // Sets the result directly on the map activity and finishes it, as ActivityMapa does after
        // a selection; acomodar runs before the form is read.
        mapa.setResult(Activity.RESULT_OK, new Intent().putExtra("oficinaSelecionada",
                OficinaDetalheResponse.builder().oficinaId(101L).estabelecimento("Auto Mecânica Liberdade").build()));
        mapa.finish();
        operador.acomodar();
    }

    private JsonArray agendamentos() {
        return operador.getServidor().getDados().getAsJsonArray("agendamentos");
    }

    private String erro(int campo) {
        CharSequence erro = ((EditText) operador.atual().findViewById(campo)).getError();
        // Returns null when the field has no error, otherwise its text, so assertions compare
        // plain strings.
        return erro == null ? null : erro.toString();
    }

    @Test
    public void abreOAtendimentoComAnexosImagensEOficina() throws Exception {
        abrirFormulario();
        preencher("45300");
        operador.arquivo("laudo.txt", "Laudo do mecânico");
        operador.arquivo("docs/orcamento.pdf", "Orçamento");
        // Each attachment is picked on its own through the floating menu's Anexos entry.
        for (String arquivo : new String[]{"laudo.txt", "orcamento.pdf"}) {
            operador.menuFlutuante("Anexos");
            operador.tocar(arquivo);
        }
        // The system photo picker answers two images as ClipData.
        operador.arquivo("foto1.png", "1");
        operador.arquivo("foto2.png", "2");
        operador.menuFlutuante("Imagens");
        operador.imagens("foto1.png", "foto2.png");
        escolherOficina();
        assertTrue(operador.tela().contains("[Oficina: Auto Mecânica Liberdade]"));

        operador.tocar("button_acao");

        JsonObject criado = agendamentos().get(agendamentos().size() - 1).getAsJsonObject();
        // 3055 is the id the server assigns to this new appointment.
        assertEquals(3055, criado.get("agendamentoId").getAsInt());
        // Stored names are numbered and keep each file's extension: the attachments take 0 and 1,
        // and the images 2 and 3.
        assertEquals("[\"0.pdf\",\"1.txt\"]", criado.get("anexos").toString());
        assertEquals("[\"2.png\",\"3.png\"]", criado.get("imagens").toString());
        assertEquals(101, criado.get("oficinaId").getAsInt());
        assertEquals(3, criado.get("agendamentoMotivoId").getAsInt());
        assertEquals(EnumCodRetornoWS.AGENDAMENTO_SUCCESS.getMensagem(), ShadowToast.getTextOfLatestToast());
        // A successful submission also moves the login's km in TFleetSingleton to the 45300 typed.
        assertEquals(45300L, (long) TFleetSingleton.getInstance(operador.atual()).getAuth().getLogin().getKmAtual());
        assertTrue(operador.tela().contains("3055  #numero_atendimentos"));
    }

    /** Each check stops the submission at its field, in the form's order. */
    @Test
    public void conferirOsCamposNaOrdemDoFormulario() throws Exception {
        operador.iniciarServidor();
        // Without reasons the server answers code 9: the retry text shows instead of the spinners.
        JsonArray motivos = operador.getServidor().getDados().remove("motivos").getAsJsonArray();
        operador.getServidor().getDados().add("motivos", new JsonArray());
        abrirFormulario();
        String obrigatorio = "Campo obrigatório!";

        operador.tocar("button_acao");
        // The date is the first check.
        assertEquals(obrigatorio, erro(R.id.edit_text_data_de_agendamento));
        operador.tocar("mdtp_ok");
        operador.tocar("mdtp_ok");
        operador.tocar("button_acao");
        // With the date filled, the next check is the reasons and situations, which failed to
        // load, so a toast shows instead of a field error.
        assertEquals("Não foi possível carregar os motivos e situações.", ShadowToast.getTextOfLatestToast());
        // Restoring the reasons and tapping the retry text reloads them.
        operador.getServidor().getDados().add("motivos", motivos);
        operador.tocar("text_view_motivo_situacao");
        // Robolectric's window is not in touch mode: the first focusable field, the date, takes the
        // focus back and opens its picker again.
        operador.tocar("mdtp_cancel");

        // Each spinner shows "Campo obrigatório!" in its selected view; choosing item 1 passes its
        // check before the next one is tried.
        for (int spinner : new int[]{R.id.spinner_motivo_do_agendamento, R.id.spinner_situacao_do_agendamento}) {
            operador.tocar("button_acao");
            assertEquals(obrigatorio, ((TextView) ((Spinner) operador.atual().findViewById(spinner)).getSelectedView()).getText().toString());
            operador.escolher(operador.atual().getResources().getResourceEntryName(spinner), 1);
        }

        operador.tocar("button_acao");
        assertEquals(obrigatorio, erro(R.id.edit_text_km_atual));
        // 65210 is refused while 65209 passes, so a difference of exactly 20000 over the km on
        // file already fails.
        operador.digitar("edit_text_km_atual", "65210");
        operador.tocar("button_acao");
        assertEquals("A diferença de km não pode passar de 20000 km.", erro(R.id.edit_text_km_atual));
        operador.digitar("edit_text_km_atual", "65209");
        operador.tocar("button_acao");
        assertEquals(obrigatorio, erro(R.id.edit_text_solicitacao));
        operador.digitar("edit_text_solicitacao", "Revisão");
        operador.tocar("button_acao");
        assertEquals(obrigatorio, erro(R.id.edit_text_oficina));
        // None of these attempts reached the server: the list still holds its 4 appointments.
        assertEquals(4, agendamentos().size());
    }

    /** Code 13 marks the km field; code 12 asks to confirm the odometer and resends. */
    @Test
    public void oServidorMarcaOKmOuPedeConfirmarOOdometro() throws Exception {
        abrirFormulario();
        // The vehicle's km on the server is behind the km the app took at login.
        JsonObject veiculo = operador.getServidor().getDados().getAsJsonArray("veiculos").get(0).getAsJsonObject();
        veiculo.addProperty("kmAtual", 25000);
        preencher("45300");
        escolherOficina();

        operador.tocar("button_acao");
        // The code 13 message is set as the km field's error.
        assertEquals(EnumCodRetornoWS.COLETA_KM_EXCEPTION.getMensagem(), erro(R.id.edit_text_km_atual));

        // 24000, below the server's 25000, brings the odometer confirmation and stores nothing
        // yet.
        operador.digitar("edit_text_km_atual", "24000");
        operador.tocar("button_acao");
        assertTrue(operador.tela().contains(EnumCodRetornoWS.COLETA_KM_ODOMETRO.getMensagem()));
        assertEquals(4, agendamentos().size());

        // Confirming resends: the appointment is stored and the vehicle's km becomes 24000.
        operador.tocar("Sim");
        assertEquals(5, agendamentos().size());
        assertEquals(24000, veiculo.get("kmAtual").getAsInt());
        assertEquals(EnumCodRetornoWS.AGENDAMENTO_SUCCESS.getMensagem(), ShadowToast.getTextOfLatestToast());
    }
}
