/*
 * Robolectric tests of the suggestion screen. Each test starts the test server, logs in with the
 * same plate and code, and opens "Enviar Sugestão" from the drawer. It then types into fields
 * found by resource name and taps "button_acao". The first test checks the prefilled fields, the
 * success dialog, the cleared fields and the single stored entry. The second walks the validation
 * messages one field at a time and ends with the server's "sugestoes" array still empty.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdevan.apptfleet.Operador;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentEnviarSugestaoTest {

    /**
     * Resource names in screen order; the validation test fills and checks the fields in this
     * order and picks each valid value by the same index.
     */
    private static final String[] CAMPOS = {"edit_text_email", "edit_text_de", "edit_text_assunto", "edit_text_mensagem"};

    private final Operador operador = new Operador();

    /**
     * Runs after every test, a failing one included, so the operator's server and screens end with
     * the test.
     */
    @After
    public void encerrar() {
        operador.encerrar();
    }

    /**
     * Finds a view by resource name and casts it; a name that is not an EditText throws
     * ClassCastException.
     */
    private EditText campo(String nome) {
        return (EditText) operador.achar(nome);
    }

    @Test
    public void enviaComEmailEApelidoDoLoginELimpaAssuntoEMensagem() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Enviar Sugestão");
        // Email and sender come from the logged-in account, so only subject and message are typed
        // below.
        assertEquals("carlos.souza@serraazul.example", campo("edit_text_email").getText().toString());
        assertEquals("Carlos", campo("edit_text_de").getText().toString());

        operador.digitar("edit_text_assunto", "Aplicativo");
        operador.digitar("edit_text_mensagem", "Mostrar o histórico de km.");
        operador.tocar("button_acao");

        assertTrue(operador.tela().contains("E-mail enviado com sucesso!"));
        // Fields are read only after the success dialog is dismissed with "OK".
        operador.tocar("OK");
        assertEquals("", campo("edit_text_assunto").getText().toString());
        assertEquals("", campo("edit_text_mensagem").getText().toString());
        // Exactly one suggestion reached the server, with the typed message stored as "descricao".
        JsonArray sugestoes = operador.getServidor().getDados().getAsJsonArray("sugestoes");
        assertEquals(1, sugestoes.size());
        assertEquals("Mostrar o histórico de km.", sugestoes.get(0).getAsJsonObject().get("descricao").getAsString());
    }

    /** Each value makes only its own field fail, the fields before it being valid. */
    @Test
    public void verificaOsCamposNaOrdemDaTela() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Enviar Sugestão");
        String[][] casos = {
                {"edit_text_email", "", "Por favor, preencha o email!"},
                {"edit_text_email", "carlos@", "Por favor, preencha com um email válido!"},
                {"edit_text_de", "", "Por favor, preencha o remetente!"},
                {"edit_text_assunto", "", "Por favor, preencha o assunto!"},
                {"edit_text_mensagem", "", "Por favor, preencha a mensagem!"}};
        String[] validos = {"carlos@serraazul.example", "Carlos", "Pneus", "Calibrar antes."};

        for (String[] caso : casos) {
            for (int i = 0; i < CAMPOS.length; i++) {
                operador.digitar(CAMPOS[i], CAMPOS[i].equals(caso[0]) ? caso[1] : validos[i]);
                // The error left by the previous case is cleared, so only this tap can set it.
                campo(CAMPOS[i]).setError(null);
            }
            operador.tocar("button_acao");
            for (String nome : CAMPOS) {
                if (nome.equals(caso[0])) {
                    // getError returns a CharSequence, so it is turned into a String before
                    // comparing.
                    assertEquals(caso[2], String.valueOf(campo(nome).getError()));
                } else {
                    assertNull(campo(nome).getError());
                }
            }
        }
        // No case passed validation, so nothing was sent.
        assertEquals(0, operador.getServidor().getDados().getAsJsonArray("sugestoes").size());
    }
}
