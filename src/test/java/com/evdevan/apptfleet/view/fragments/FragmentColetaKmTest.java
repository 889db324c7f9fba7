/*
 * Tests the km collection screen. coletar types a km, submits and returns the screen text, and the
 * tests check the vehicle km on the server, the login's km in TFleetSingleton, and the dialog or
 * field error for each answer. Invalid input, the 20000 km limit, the odometer maximum, the
 * rollover confirmation and a missing permission are tried in one run, starting from 45210. A
 * failing endpoint followed by drawer navigation checks that the screen can be left while a
 * request is pending.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.view.ActivityMain;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentColetaKmTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    private Operador abrirColeta() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Coleta de KM");
        return operador;
    }

    private String coletar(String km) {
        operador.digitar("edit_text_km_atual", km);
        operador.tocar("button_acao");
        return operador.tela();
    }

    private String erroKmAtual() {
        // String.valueOf turns a missing error into the text "null" instead of throwing.
        return String.valueOf(((EditText) operador.achar("edit_text_km_atual")).getError());
    }

    @Test
    public void coletaGuardaOKmNoServidorNaTelaENoLogin() throws Exception {
        abrirColeta();

        // The dialog reports the previous km 45210 and the new one.
        assertTrue(coletar("46100").contains("KM atualizado de 45210 para 46100"));
        operador.tocar("OK");
        // After OK, the previous-km field takes the new value and the current-km field is cleared
        // for the next reading.
        assertEquals("46100", ((EditText) operador.achar("edit_text_km_anterior")).getText().toString());
        assertEquals("", ((EditText) operador.achar("edit_text_km_atual")).getText().toString());
        assertEquals(46100L, (long) TFleetSingleton.getInstance(operador.atual()).getAuth().getLogin().getKmAtual());
        JsonObject veiculo = operador.getServidor().getDados().getAsJsonArray("veiculos").get(0).getAsJsonObject();
        assertEquals(46100L, veiculo.get("kmAtual").getAsLong());
    }

    @Test
    public void codigosDaColetaComoATelaMostra() throws Exception {
        abrirColeta();

        // An empty string, a non-numeric string and a twenty-digit number, beyond the range of a
        // long, all bring the same dialog.
        for (String invalido : new String[]{"", "12a", "99999999999999999999"}) {
            assertTrue(coletar(invalido).contains("Favor preencher corretamente o Km Atual!"));
            operador.tocar("OK");
        }
        coletar("65210");
        // 65210 is exactly 20000 above 45210 and is refused on the field.
        assertEquals("Não é permitido informar quilometragem maior que 20.000 KM rodados!", erroKmAtual());
        coletar("1000000");
        // 1000000 gets the odometer maximum message instead of the 20000 km one.
        assertEquals("Erro! KM atual excede valor máximo do odômetro.", erroKmAtual());

        // Code 12: nothing stored until the turn of the odometer is confirmed and resent.
        assertTrue(coletar("44000").contains("Confirma a virada do odômetro?"));
        assertEquals(45210L, operador.getServidor().getDados().getAsJsonArray("veiculos").get(0).getAsJsonObject().get("kmAtual").getAsLong());
        // Confirming resends and stores 44000.
        operador.tocar("Sim");
        assertTrue(operador.tela().contains("KM atualizado de 45210 para 44000"));
        operador.tocar("OK");

        // Without alterar_coleta, the next collection stops at a toast.
        TFleetSingleton.getPermissoes().remove("alterar_coleta");
        coletar("44500");
        assertEquals("Sem permissão para coletar km.", ShadowToast.getTextOfLatestToast());
    }

    /** The collection fails (the connection drops) after the screen was left. */
    @Test
    public void sairAntesDaRespostaNaoFechaOApp() throws Exception {
        abrirColeta();
        // The handler throws, so the request fails.
        operador.getServidor().registrar("TfleetColetarKM", (dados, pedido) -> {
            throw new IllegalStateException("conexão perdida");
        });
        operador.digitar("edit_text_km_atual", "46100");
        // The button is clicked directly and the drawer then opens Início, so the failure reaches
        // a screen already left.
        operador.achar("button_acao").performClick();
        operador.gaveta("Início");
        // ActivityMain still shows FragmentMenu, so the failure did not close the app.
        assertTrue(((ActivityMain) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentMenu);
    }
}
