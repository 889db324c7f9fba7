/*
 * Checks that the checklist screen offers only the logged-in client's reasons after its prompt.
 * Choosing a reason fills the item list with that reason's items and their checked state; choosing
 * the prompt at position 0 empties the list.
 */
package com.evdevan.apptfleet.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.evdevan.apptfleet.Operador;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentChecklistTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    @Test
    public void motivosDoClienteComOsItensDoEscolhido() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        operador.gaveta("Checklist");
        Spinner motivos = (Spinner) operador.achar("motivosChecklist");
        RecyclerView itens = (RecyclerView) operador.achar("itensChecklist");
        // The prompt and the two reasons of client 310 (not client 402's).
        assertEquals(3, motivos.getCount());
        assertTrue(operador.tela().contains("\nSelecione o motivo\n"));

        // Reason 1 has three items; the screen text marks checked items "[x]" and unchecked ones
        // "[ ]".
        operador.escolher("motivosChecklist", 1);
        String tela = operador.tela();
        assertEquals(3, itens.getAdapter().getItemCount());
        assertTrue(tela.contains("Pneus calibrados  #checklistItem\n  [x]"));
        assertTrue(tela.contains("Extintor dentro da validade  #checklistItem\n  [ ]"));

        operador.escolher("motivosChecklist", 2);
        assertTrue(operador.tela().contains("Tanque cheio"));
        // Going back to the prompt empties the adapter and removes every item row.
        operador.escolher("motivosChecklist", 0);
        assertEquals(0, itens.getAdapter().getItemCount());
        assertFalse(operador.tela().contains("#checklistItem"));
    }
}
