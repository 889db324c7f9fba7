/*
 * Drives the workshop map through an Operador: each test logs in, places the device, opens the
 * filter screen and searches, then checks the markers drawn, their icons, the info-window actions
 * and the result handed back to the appointment form. The server's JSON data is changed during a
 * test to show which steps query it again. The helpers entrar and abrirMapa must run before any
 * tap. aguardar polls because the server's answers arrive asynchronously.
 */
package com.evdevan.apptfleet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The workshops map against the web-service stand-in, the device at Praça da Sé (São Paulo):
 * workshops 101-105 lie within 6 km, 106 and 108 within 15 km, 107 at 16.7 km; 101 and 105 are
 * highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMapaTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Operador
     * and no screen or server state carries over.
     */
    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        // Releases what this Operador opened, so the next test starts its own server and
        // activities.
        operador.encerrar();
    }

    @Test
    public void mostraAsOficinasDoRaioOsDetalhesDoMarcadorEComoChegar() throws Exception {
        abrirMapa();
        assertTrue(operador.atual() instanceof ActivityMapaFiltros);
        assertTrue(operador.tela().contains("Pneus"));
        assertFalse(operador.tela().contains("Concessionária"));

        operador.tocar("BUSCAR");
        // Titles are compared in the order getMarkers returns them, not by id, and the device's
        // own marker "Você" comes last; 106 to 108 are outside the default radius.
        assertEquals(Arrays.asList("101", "104", "102", "105", "103", "Você"), titulos());
        for (Marker marcador : operador.mapa().getMarkers()) {
            // The check runs both ways: a highlighted workshop must carry the premium icon, and
            // every other marker, "Você" included, must not.
            boolean destaque = marcador.getTitle().equals("101") || marcador.getTitle().equals("105");
            assertEquals(destaque, operador.icone(marcador).equals("icone_marcador_mapa_premium"));
        }

        operador.tocarMarcador("101");
        // The info window joins the establishment, its type and its address with line breaks.
        assertTrue(operador.tela().contains("Auto Mecânica Liberdade\nMecânica: Multimarcas\nRua da Glória, 210"));

        operador.tocar("CLIQUE AQUI PARA MAIS OPÇÕES!");
        operador.tocarLinha("Como chegar? Clique aqui.");
        // With no navigation app installed, the route request ends in a toast instead of an
        // intent.
        assertEquals("Nenhum aplicativo de navegação encontrado!", ShadowToast.getTextOfLatestToast());

        operador.instalar("com.google.android.apps.maps");
        operador.instalar("com.waze");
        operador.tocar("CLIQUE AQUI PARA MAIS OPÇÕES!");
        operador.tocarLinha("Como chegar? Clique aqui.");
        List<String> externas = operador.getIntentsExternas();
        // With both apps installed, the latest external intent is the Waze navigation URI carrying
        // the workshop's coordinates.
        assertTrue(externas.get(externas.size() - 1).startsWith("waze://?ll=-23.557,-46.642&navigate=yes#Intent;"));

        // The user's own marker is no workshop: its window offers no options.
        operador.tocarMarcador("Você");
        operador.tocar("Você está aqui!");
        assertFalse(operador.tela().contains("Selecione uma das opções abaixo:"));
    }

    @Test
    public void umNovoRaioConsultaOServidorPelaDistanciaEAvisaQuandoNaoHaOficinas() throws Exception {
        abrirMapa();
        operador.tocar("BUSCAR");

        operador.tocar("FILTROS");
        operador.deslizar("seekbar_distancia", 15);
        operador.tocar("BUSCAR");
        // A larger radius sends a new query whose answer arrives later, so the test waits until
        // more than the first six markers are drawn.
        aguardar(() -> operador.mapa().getMarkers().size() > 6);
        // At 15 km, 106 and 108 join; 107, at 16.7 km, stays out.
        assertEquals(Arrays.asList("101", "104", "108", "102", "105", "103", "106", "Você"), titulos());

        operador.tocar("FILTROS");
        operador.deslizar("seekbar_distancia", 1);
        operador.tocar("BUSCAR");
        // A 1 km radius finds no workshop. The wait ends on the first toast, after at most 50
        // polls of 100 ms.
        aguardar(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Nenhuma oficina próxima disponível!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipoEDestaqueRedesenhamOQueFoiCarregadoSemConsultarDeNovo() throws Exception {
        abrirMapa();
        operador.tocar("BUSCAR");
        // Nothing left on the server: what is drawn next comes from the first load.
        operador.getServidor().getDados().add("oficinas", new JsonArray());

        operador.tocar("FILTROS");
        // Toggles the checkbox in row 4 of the filter list. 103 disappears even though the server
        // list is now empty, so the redraw used the first load.
        operador.tocarNoItem("recycler_view_filtros", 4, "check_box_filtro");
        operador.tocar("BUSCAR");
        assertEquals(Arrays.asList("101", "104", "102", "105", "Você"), titulos());

        operador.tocar("FILTROS");
        // Row 1 narrows the map to the highlighted workshops, leaving 101 and 105, both with the
        // premium icon.
        operador.tocarNoItem("recycler_view_filtros", 1, "check_box_filtro");
        operador.tocar("BUSCAR");
        assertEquals(Arrays.asList("101", "105", "Você"), titulos());
        assertEquals("icone_marcador_mapa_premium", operador.icone(operador.mapa().getMarkers().get(0)));
        assertEquals("icone_marcador_mapa_premium", operador.icone(operador.mapa().getMarkers().get(1)));
    }

    @Test
    public void aOficinaSelecionadaVoltaParaOAbrirAtendimento() throws Exception {
        entrar();
        // The position is set before the form opens the map; without one, the map disables its
        // filters, as semPosicaoAvisaEDesativaOsFiltros shows.
        operador.posicao(-23.5505, -46.6333);
        operador.gaveta("Atendimento");
        operador.tocar("ABRIR ATENDIMENTO");
        operador.tocar("OK");
        // Tapping the workshop field launches the map for a result.
        operador.tocar("edit_text_oficina");
        aguardar(() -> operador.atual() instanceof ActivityMapaFiltros);
        operador.tocar("BUSCAR");
        Activity mapa = operador.atual();
        operador.tocarMarcador("103");
        operador.tocar("CLIQUE AQUI PARA MAIS OPÇÕES!");
        operador.tocarLinha("Clique aqui para selecionar oficina.");

        // Selecting a workshop finishes the map with RESULT_OK and the chosen
        // OficinaDetalheResponse under "oficinaSelecionada"; ActivityMain then shows workshop
        // 103's name in the field.
        assertTrue(mapa.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mapa).getResultCode());
        Intent resultado = shadowOf(mapa).getResultIntent();
        assertEquals(Long.valueOf(103), ((OficinaDetalheResponse) resultado.getSerializableExtra("oficinaSelecionada")).getOficinaId());
        assertTrue(operador.atual() instanceof ActivityMain);
        assertEquals("Pneus Bela Vista", ((EditText) operador.atual().findViewById(R.id.edit_text_oficina)).getText().toString());
    }

    @Test
    public void semPosicaoAvisaEDesativaOsFiltros() throws Exception {
        entrar();
        // With no position set, LOCALIZAR OFICINAS opens ActivityMapa itself, which warns and
        // disables its action button.
        operador.tocar("LOCALIZAR OFICINAS");

        assertTrue(operador.atual() instanceof ActivityMapa);
        assertEquals("Posição não informada!", ShadowToast.getTextOfLatestToast());
        assertFalse(operador.atual().findViewById(R.id.button_acao).isEnabled());
    }

    private void entrar() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        // Login answers asynchronously, so wait for the main screen before any tap.
        aguardar(() -> operador.atual() instanceof ActivityMain);
    }

    /** Logs in, sets the device at Praça da Sé and opens the map from the drawer. */
    private void abrirMapa() throws Exception {
        entrar();
        operador.posicao(-23.5505, -46.6333);
        operador.gaveta("Localizar Oficinas");
        aguardar(() -> operador.atual() instanceof ActivityMapaFiltros);
    }

    /** Lets the app work until the condition holds (answers come from the stand-in over HTTP). */
    private void aguardar(BooleanSupplier condicao) {
        // At most 50 polls of 100 ms, about five seconds. On timeout it returns silently, and the
        // assertion that follows reports the failure.
        for (int i = 0; i < 50 && !condicao.getAsBoolean(); i++) {
            operador.esperar(100);
        }
    }

    private List<String> titulos() {
        // Titles keep getMarkers order because the tests compare them as ordered lists.
        List<String> titulos = new ArrayList<>();
        for (Marker marcador : operador.mapa().getMarkers()) {
            titulos.add(marcador.getTitle());
        }
        return titulos;
    }
}
