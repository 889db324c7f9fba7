/*
 * Covers the main screen after login: the start menu and its buttons, the module shortcuts, the
 * options menu, how a group without permissions changes the drawer and header, opening by intent
 * extras, and closing when no login is stored. tela and gaveta read the fragment in R.id.content
 * and the drawer menu afresh on each call, so they reflect the latest navigation.
 */
package com.evdevan.apptfleet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.services.NotificacaoService;
import com.evdevan.apptfleet.view.fragments.FragmentAgendamentos;
import com.evdevan.apptfleet.view.fragments.FragmentColetaKm;
import com.evdevan.apptfleet.view.fragments.FragmentHistoricoAtendimento;
import com.evdevan.apptfleet.view.fragments.FragmentMenu;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoes;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoesModulo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    private Fragment tela() {
        return ((ActivityMain) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private Menu gaveta() {
        return ((NavigationView) operador.atual().findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void inicioLevaAsTelasPelosBotoesEPelosModulos() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        assertTrue(tela() instanceof FragmentMenu);
        // Login starts exactly one service, the notification service, and the later navigation
        // does not add another.
        assertEquals(1, operador.getServicos().size());
        assertTrue(operador.getServicos().containsKey(NotificacaoService.class.getName()));
        // The toolbar logo is shown for this group; the alelo test expects it hidden.
        assertEquals(View.VISIBLE, operador.atual().findViewById(R.id.logo_toolbar).getVisibility());

        RecyclerView modulos = (RecyclerView) operador.achar("menus_dinamicos_principal");
        // The start screen lists the same two modules as the drawer submenu at index 9, with
        // Infrações second.
        assertEquals(2, modulos.getAdapter().getItemCount());
        assertEquals("Alertas", gaveta().getItem(9).getTitle());
        assertEquals("Infrações", gaveta().getItem(9).getSubMenu().getItem(1).getTitle());

        operador.tocar("button_atendimento");
        assertTrue(tela() instanceof FragmentAgendamentos);
        // Opening atendimento from the start screen also checks drawer item 1, keeping the drawer
        // in step with the buttons.
        assertTrue(gaveta().getItem(1).isChecked());
        // voltar returns to the start menu before each next button is tapped.
        operador.voltar();
        operador.tocar("button_coleta_km");
        assertTrue(tela() instanceof FragmentColetaKm);
        operador.voltar();
        operador.tocar("button_historico");
        assertTrue(tela() instanceof FragmentHistoricoAtendimento);
        operador.voltar();
        operador.tocar("button_localizar_oficinas");
        assertTrue(operador.atual() instanceof ActivityMapa);
        // Oficinas opens a separate activity; finishing it and settling with acomodar brings
        // ActivityMain back as the current screen.
        operador.atual().finish();
        operador.acomodar();

        // Tapping the module at position 1 passes its name as the modulo argument and checks the
        // matching submenu item.
        operador.tocarItem("menus_dinamicos_principal", 1);
        assertTrue(tela() instanceof FragmentNotificacoesModulo);
        assertEquals("Infrações", tela().getArguments().getString("modulo"));
        assertTrue(gaveta().getItem(9).getSubMenu().getItem(1).isChecked());

        operador.opcao("nav_notificacoes");
        assertTrue(tela() instanceof FragmentNotificacoes);
        // The options-menu entry checks drawer item 6, the notifications entry.
        assertTrue(gaveta().getItem(6).isChecked());
        assertEquals(1, operador.getServicos().size());
    }

    @Test
    public void semPermissoesAsEntradasAvisamEOGrupoAleloMudaOCabecalho() throws Exception {
        // This group and matricula give a user without permissions: the drawer drops the Alertas
        // submenu, leaving nine items that end with Enviar Sugestão, and the module list is
        // hidden.
        operador.iniciarServidor().abrirLogin().entrar("alelo", "ABC-1234", "5120");
        assertEquals(9, gaveta().size());
        assertEquals("Enviar Sugestão", gaveta().getItem(8).getTitle().toString());
        // The module list is reached through the root view of the version label.
        assertEquals(View.GONE, operador.achar("text_view_nome_versao_app").getRootView()
                .findViewById(R.id.menus_dinamicos_principal).getVisibility());
        // The alelo group gets its own toolbar image, identified by the resource it was created
        // from.
        assertEquals(R.drawable.imagem_inicio_alelo, shadowOf(((ImageView) operador.atual().findViewById(R.id.image_toolbar))
                .getDrawable()).getCreatedFromResId());
        assertFalse(operador.atual().findViewById(R.id.logo_toolbar).getVisibility() == View.VISIBLE);

        // Entries the user may not see show a toast and leave the start menu in place, while
        // Histórico still opens.
        operador.gaveta("Coleta de KM");
        assertEquals(operador.atual().getString(R.string.sem_permissao_visualizar_coleta), ShadowToast.getTextOfLatestToast());
        operador.gaveta("Cadastro Funcionário");
        assertEquals(operador.atual().getString(R.string.sem_permissao_visualizar_funcionario), ShadowToast.getTextOfLatestToast());
        assertTrue(tela() instanceof FragmentMenu);
        operador.gaveta("Histórico");
        assertTrue(tela() instanceof FragmentHistoricoAtendimento);
    }

    @Test
    public void extrasAbremNotificacoesEAtendimento() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");

        // GO_TO_FRAGMENT set to notificacoes opens FragmentNotificacoes directly; novo_atendimento
        // set to true opens FragmentAgendamentos.
        operador.abrir(new Intent(operador.atual(), ActivityMain.class).putExtra(ActivityMain.GO_TO_FRAGMENT, "notificacoes"), -1);
        operador.acomodar();
        assertTrue(tela() instanceof FragmentNotificacoes);

        operador.abrir(new Intent(operador.atual(), ActivityMain.class).putExtra("novo_atendimento", true), -1);
        operador.acomodar();
        assertTrue(tela() instanceof FragmentAgendamentos);
    }

    /** Opened with no stored login (a new process), the screen asks for the login and closes. */
    @Test
    public void semLoginATelaFecha() throws Exception {
        operador.abrir(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class), -1);
        operador.acomodar();
        // fechado reports that the screen finished, and the toast tells the user to log in again.
        assertTrue(operador.fechado());
        assertEquals("Favor realizar novamente o login!", ShadowToast.getTextOfLatestToast());
    }
}
