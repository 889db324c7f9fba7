/*
 * Walks the navigation drawer of the main screen after a login: each fixed entry is opened by its
 * title and must show its EnumMenu fragment and check its own menu item, then the modules submenu
 * is checked for size, position and selection.
 */
package com.evdevan.apptfleet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.SubMenu;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.EnumMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainGavetaTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    private Menu menu() {
        return ((NavigationView) operador.atual().findViewById(R.id.nav_view)).getMenu();
    }

    private Class<?> telaAtual() {
        return ((FragmentActivity) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content).getClass();
    }

    /** Each entry opens its screen and checks its index; the modules stay one submenu at 9. */
    @Test
    public void cadaEntradaAbreSuaTelaComOsModulosNoIndice9() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        // Pairs each drawer title with the EnumMenu it must open; the title doubles as the
        // assertion message, so a failure names its entry.
        Object[][] entradas = {
                {"Atendimento", EnumMenu.MENU_ATENDIMENTO}, {"Coleta de KM", EnumMenu.MENU_COLETA_KM},
                {"Histórico", EnumMenu.MENU_HISTORICO}, {"Cadastro Funcionário", EnumMenu.MENU_CADASTRO_FUNCIONARIO},
                {"Notificações", EnumMenu.MENU_NOTIFICACOES}, {"Checklist", EnumMenu.MENU_CHECKLIST},
                {"Enviar Sugestão", EnumMenu.MENU_ENVIAR_SUGESTAO}, {"Início", EnumMenu.MENU_INICIO}};
        for (Object[] entrada : entradas) {
            String titulo = (String) entrada[0];
            EnumMenu tela = (EnumMenu) entrada[1];
            operador.gaveta(titulo);
            assertEquals(titulo, tela.getFragment().getClass(), telaAtual());
            // getIndice is the drawer position of the entry, so the checked item and its title
            // must both match at that position.
            assertTrue(titulo, menu().getItem(tela.getIndice()).isChecked());
            assertEquals(titulo, menu().getItem(tela.getIndice()).getTitle().toString());
        }

        // Ten items: the fixed entries plus the Alertas item at index 9, whose submenu holds the
        // two modules of this login.
        assertEquals(10, menu().size());
        assertEquals("Alertas", menu().getItem(9).getTitle().toString());
        SubMenu modulos = menu().getItem(9).getSubMenu();
        assertEquals(2, modulos.size());
        // Veículos is the first submenu item; opening it shows the MENU_MODULO fragment class and
        // checks that submenu item.
        operador.gaveta("Veículos");
        assertEquals(EnumMenu.MENU_MODULO.getFragment().getClass(), telaAtual());
        assertTrue(menu().getItem(9).getSubMenu().getItem(0).isChecked());
    }
}
