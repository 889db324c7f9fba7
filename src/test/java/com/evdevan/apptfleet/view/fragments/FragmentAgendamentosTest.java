/*
 * Checks the appointments list for the logged-in plate: higher ids first, workshop names shown and
 * appointment 3054 absent. It also checks that tapping an item opens its follow-up with that
 * appointment's number, status, name, colour and workshop.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertTrue;

import com.evdevan.apptfleet.Operador;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAgendamentosTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    @Test
    public void listaOsAgendamentosDaPlacaEUmItemAbreSeuAcompanhamento() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.tocar("ATENDIMENTO");
        String tela = operador.tela();
        assertTrue(tela.contains("3053  #numero_atendimentos"));
        // 3053 must come before 3052, so the list is ordered by descending id.
        assertTrue(tela.indexOf("3053  #numero_atendimentos") < tela.indexOf("3052  #numero_atendimentos"));
        assertTrue(tela.contains("Pneus Bela Vista  #oficina_atendimentos"));
        assertTrue(!tela.contains("3054"));

        // Given that order, position 1 is 3052.
        operador.tocarItem("atendimentos_recycler_view", 1);

        tela = operador.tela();
        assertTrue(tela.contains("[Atendimento: 3052]"));
        assertTrue(tela.contains("[Status: CONCLUIDO]"));
        assertTrue(tela.contains("[Nome: Carlos]"));
        assertTrue(tela.contains("[Cor: Prata]"));
        assertTrue(tela.contains("[Oficina: Pneus Bela Vista]"));
    }
}
