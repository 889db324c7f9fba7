/*
 * Drives the login screen through Operador: its layout and initial state, a successful login and
 * what it stores, the per-field validation messages, restoring saved fields on a new login screen,
 * and the suggestion link. Tests that log in call iniciarServidor before abrirLogin, so the login
 * request has a server to answer it; encerrar runs after each test.
 */
package com.evdevan.apptfleet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /**
     * Returns the error shown by the given TextInputLayout, or null once the field has passed
     * validation.
     */
    private CharSequence erro(int campo) {
        return ((TextInputLayout) operador.atual().findViewById(campo)).getError();
    }

    @Test
    public void abreComOsTresCamposAVersaoEOBotaoDesativado() {
        operador.abrirLogin();
        ActivityLogin login = (ActivityLogin) operador.atual();

        for (int campo : new int[]{R.id.edit_text_grupo, R.id.edit_text_placa, R.id.edit_text_matricula}) {
            assertNotNull(((TextInputLayout) login.findViewById(campo)).getEditText());
        }
        assertEquals("TFleet versão 1.1.8", ((TextView) login.findViewById(R.id.text_view_nome_versao_app)).getText().toString());
        // The button stays disabled until a valid group is typed, as the validation test shows
        // with grupo-x and tfleet.
        assertFalse(login.findViewById(R.id.button_entrar).isEnabled());
    }

    @Test
    public void loginGuardaAuthPermissoesEFornecedorEAbreAPrincipal() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");

        assertTrue(operador.atual() instanceof ActivityMain);
        String auth = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("auth", null);
        // The stored auth JSON keeps the plate without its hyphen: ABC-1234 typed becomes ABC1234.
        assertTrue(auth.contains("\"placa\":\"ABC1234\"") && auth.contains("\"grupo\":\"tfleet\""));
        // 45210 is the current km carried by the login reply, read back through the singleton.
        assertEquals(Long.valueOf(45210), TFleetSingleton.getInstance(operador.atual()).getAuth().getLogin().getKmAtual());
        assertTrue(TFleetSingleton.getPermissoes().containsValue("incluir_atendimento"));
        assertEquals("V", TFleetSingleton.getPermiteAlterarFornecedor());
        assertEquals("V", TFleetSingleton.getObrigatoriedadeFornecedor());
    }

    @Test
    public void grupoPlacaEMatriculaErradosMostramSeusErros() throws Exception {
        operador.iniciarServidor().abrirLogin();
        operador.digitar("edit_text_grupo", "grupo-x");
        assertFalse(operador.achar("button_entrar").isEnabled());
        operador.digitar("edit_text_grupo", "tfleet");
        assertTrue(operador.achar("button_entrar").isEnabled());

        operador.tocar("button_entrar");
        assertEquals("Campo obrigatório!", erro(R.id.edit_text_placa));

        // Validation goes field by field: AB-123 is rejected for its format, ABC-1234 is accepted
        // and its error cleared, and only then is the empty matricula flagged.
        operador.digitar("edit_text_placa", "AB-123");
        operador.tocar("button_entrar");
        assertEquals("Placa inválida!", erro(R.id.edit_text_placa));

        operador.digitar("edit_text_placa", "ABC-1234");
        operador.tocar("button_entrar");
        assertNull(erro(R.id.edit_text_placa));
        assertEquals("Campo obrigatório!", erro(R.id.edit_text_matricula));

        operador.digitar("edit_text_matricula", "9999");
        operador.tocar("button_entrar");
        // A well-formed plate with matricula 9999 is refused by the server; the error lands on the
        // matricula field and the screen stays open.
        assertEquals("Placa ou matrícula inválidos!", erro(R.id.edit_text_matricula));
        assertTrue(operador.atual() instanceof ActivityLogin);
    }

    @Test
    public void aoVoltarOsCamposSalvosReaparecem() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        // Two backs leave the main screen and return to the login screen.
        operador.voltar();
        operador.voltar();
        assertTrue(operador.atual() instanceof ActivityLogin);

        // A new login screen, as when the app is opened again.
        operador.abrirLogin();
        TextInputLayout grupo = (TextInputLayout) operador.atual().findViewById(R.id.edit_text_grupo);
        assertEquals("tfleet", grupo.getEditText().getText().toString());
        assertEquals("ABC-1234", ((TextInputLayout) operador.achar("edit_text_placa")).getEditText().getText().toString());
        assertEquals("4471", ((TextInputLayout) operador.achar("edit_text_matricula")).getEditText().getText().toString());
        // The restored values are enough to log in without typing anything again.
        operador.tocar("button_entrar");
        assertTrue(operador.atual() instanceof ActivityMain);
    }

    @Test
    public void linkDeSugestaoAbreSeuDialogo() {
        operador.abrirLogin();
        operador.tocar("text_view_sugestao");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
