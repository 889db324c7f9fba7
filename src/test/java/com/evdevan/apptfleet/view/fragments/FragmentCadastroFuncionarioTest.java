/*
 * Tests the employee registration screen. It loads the first record of the server's cadastros
 * array and sets the expiry date through the date picker. It then checks that an empty required
 * field blocks the whole save, and that a complete form stores the edited fields and the date on
 * the server.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdevan.apptfleet.Operador;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FragmentCadastroFuncionarioTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    @Test
    public void carregaEditaComDataEObrigatoriosESalvaNoServidor() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Cadastro Funcionário");
        // The expiry date comes from the server and is shown as dd/MM/yyyy.
        assertTrue(operador.tela().contains("[Data de vencimento: 15/03/2026]"));
        JsonObject cadastro = operador.getServidor().getDados().getAsJsonArray("cadastros").get(0).getAsJsonObject();

        operador.tocar("image_button_cad_fun_data_vencimento");
        operador.tocar("mdtp_ok");
        // Accepting the picker unchanged sets today's date.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(hoje, ((EditText) operador.achar("edit_text_cad_fun_cart_data_vencimento")).getText().toString());

        operador.digitar("edit_text_cad_fun_cidade", "");
        operador.digitar("edit_text_cad_fun_bairro", "Jardins");
        operador.tocar("button_acao");
        // An empty Cidade refuses the save with an inline error next to the field.
        assertTrue(operador.tela().contains("[Cidade: ] erro: O campo Cidade é obrigatório."));
        // The bairro typed earlier is not stored, because the whole save was refused.
        assertEquals("Bela Vista", cadastro.get("bairro").getAsString());

        operador.digitar("edit_text_cad_fun_cidade", "Santos");
        operador.tocar("button_acao");
        assertFalse(operador.tela().contains("erro: O campo Cidade é obrigatório."));
        assertEquals("Cadastro atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        cadastro = operador.getServidor().getDados().getAsJsonArray("cadastros").get(0).getAsJsonObject();
        assertEquals("Santos", cadastro.get("cidade").getAsString());
        assertEquals("Jardins", cadastro.get("bairro").getAsString());
        // The date typed as dd/MM/yyyy is stored as yyyy-MM-dd followed by a midnight time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00", cadastro.get("dataVencimento").getAsString());
    }
}
