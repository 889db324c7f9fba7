/*
 * Describes each menu screen with a position index, an image drawable id, logo visibility, the
 * fragment type it opens, and four layout flags. Enum constants are built when the class first
 * loads, and each constructor reads TFleetSingleton's access group and screen map, so
 * TFleetSingleton.getInstance must run before that or the map is null and containsKey fails.
 * refresh recomputes image and logo after the group or map changes, leaving the other fields
 * alone. getFragment builds a new fragment for each call, and getEnumMenuByClass uses it to map a
 * fragment class back to its menu.
 */
package com.evdevan.apptfleet.props;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.view.fragments.FragmentAbrirAtendimento;
import com.evdevan.apptfleet.view.fragments.FragmentAcompanhamentoAtendimento;
import com.evdevan.apptfleet.view.fragments.FragmentAgendamentos;
import com.evdevan.apptfleet.view.fragments.FragmentCadastroFuncionario;
import com.evdevan.apptfleet.view.fragments.FragmentChecklist;
import com.evdevan.apptfleet.view.fragments.FragmentColetaKm;
import com.evdevan.apptfleet.view.fragments.FragmentEnviarSugestao;
import com.evdevan.apptfleet.view.fragments.FragmentHistoricoAtendimento;
import com.evdevan.apptfleet.view.fragments.FragmentMapa;
import com.evdevan.apptfleet.view.fragments.FragmentMenu;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoes;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoesModulo;

import java.util.HashMap;

public enum EnumMenu {
    /**
     * Arguments in order: index, image, logo visibility, fragment, then flags for the floating
     * action button, the action button, the expanded menu bar and the locked menu bar; indices are
     * not unique, since three entries share 1.
     */
    MENU_INICIO                     (0, 0, View.GONE, new FragmentMenu(), false, false, true, true),
    MENU_ATENDIMENTO                (1, 0, View.GONE, new FragmentAgendamentos(), false, true, false, false),
    MENU_ABRIR_ATENDIMENTO          (1, 0, View.GONE, new FragmentAbrirAtendimento(), true, false, false, false),
    MENU_ACOMPANHAMENTO_ATENDIMENTO (1, 0, View.GONE, new FragmentAcompanhamentoAtendimento(), true, false, false, false),
    MENU_COLETA_KM                  (2, 0, View.GONE, new FragmentColetaKm(), false, true, true, false),
    MENU_LOCALIZAR_OFICINAS         (3, 0, View.GONE, new FragmentMapa(), false, true, false, false),
    MENU_HISTORICO                  (4, 0, View.GONE, new FragmentHistoricoAtendimento(), false, false, true, false),
    MENU_CADASTRO_FUNCIONARIO       (5, 0, View.GONE, new FragmentCadastroFuncionario(), false, true, false, false),
    MENU_NOTIFICACOES               (6, 0, View.GONE, new FragmentNotificacoes(), false, false, false, false),
    MENU_CHECKLIST                  (7, 0, View.GONE, new FragmentChecklist(), false, false, false, false),
    MENU_ENVIAR_SUGESTAO            (8, 0, View.GONE, new FragmentEnviarSugestao(), false, false, true, true),
    MENU_MODULO                     (9, 0, View.GONE, new FragmentNotificacoesModulo(), false, false, false, false);

    /**
     * Position used to group menus; ABRIR_ATENDIMENTO and ACOMPANHAMENTO_ATENDIMENTO share 1 with
     * ATENDIMENTO.
     */
    private int indice;
    private int imagemResource;
    private int visibilidadeDoLogo;
    private Fragment fragment;
    private boolean mostraFloatActionButton;
    private boolean mostraButtonAcao;
    private boolean barraDeMenuExpandida;
    private boolean barraDeMenuBloqueada;

    /**
     * The image and logo visibility are worked out from the shared group and map, using the same
     * rules that refresh applies later.
     */
    EnumMenu(int indice,
             int imagemResource,
             int visibilidadeDoLogoPadrao,
             Fragment fragment,
             boolean mostraFloatActionButton,
             boolean mostraButtonAcao,
             boolean barraDeMenuExpandida,
             boolean barraDeMenuBloqueada
    ) {
        setIndice(indice);

        String grupoAcesso = TFleetSingleton.getGrupoAcesso();
        HashMap configuracoesTela = TFleetSingleton.getConfiguracoesTela();

        // Joining a null group gives a "null_" prefix, which is not among the map keys, so lookup
        // falls back to the "tfleet_" key.
        String campo = grupoAcesso + "_" + this.toString();
        String campoPadrao = "tfleet" + "_" + this.toString();

        int img = 0;

        // The group key wins and the default key is the fallback, with 0 when neither exists; with
        // group "alelo", MENU_HISTORICO gets imagem_historico_alelo, and MENU_LOCALIZAR_OFICINAS
        // has no key in either set and gets 0.
        if (campo != null && !campo.isEmpty() && configuracoesTela.containsKey(campo)) {
            // Values were stored as autoboxed ints, so this cast unboxes an Integer.
            img = (int) configuracoesTela.get(campo);
        }
        else if (campoPadrao != null && !campoPadrao.isEmpty() && configuracoesTela.containsKey(campoPadrao)) {
            img = (int) configuracoesTela.get(campoPadrao);
        }

        int visibilidadeDoLogo = View.GONE;

        // The logo is visible only for MENU_INICIO when the group is "tfleet", ignoring case;
        // group "alelo" or any other menu leaves it GONE.
        if (grupoAcesso != null && !grupoAcesso.isEmpty() && grupoAcesso.equalsIgnoreCase("tfleet") && this.toString().equalsIgnoreCase("MENU_INICIO")) {
            visibilidadeDoLogo = View.VISIBLE;
        }

        setImagemResource(img);
        setVisibilidadeDoLogo(visibilidadeDoLogo);
        setFragment(fragment);
        setMostraFloatActionButton(mostraFloatActionButton);
        setMostraButtonAcao(mostraButtonAcao);
        setBarraDeMenuExpandida(barraDeMenuExpandida);
        setBarraDeMenuBloqueada(barraDeMenuBloqueada);
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public int getImagemResource() {
        return imagemResource;
    }

    public void setImagemResource(int imagemResource) {
        this.imagemResource = imagemResource;
    }

    public int getVisibilidadeDoLogo() {
        return visibilidadeDoLogo;
    }

    public void setVisibilidadeDoLogo(int visibilidadeDoLogo) {
        this.visibilidadeDoLogo = visibilidadeDoLogo;
    }

    /**
     * Returns a new fragment on every call instead of the instance given to the constructor, so
     * two calls never share one fragment.
     */
    public Fragment getFragment() {
        Fragment frag = null;
        switch (this) {
            case MENU_INICIO:
                frag = new FragmentMenu();
                break;
            case MENU_ATENDIMENTO:
                frag = new FragmentAgendamentos();
                break;
            case MENU_ABRIR_ATENDIMENTO:
                frag = new FragmentAbrirAtendimento();
                break;
            case MENU_ACOMPANHAMENTO_ATENDIMENTO:
                frag = new FragmentAcompanhamentoAtendimento();
                break;
            case MENU_COLETA_KM:
                frag = new FragmentColetaKm();
                break;
            case MENU_LOCALIZAR_OFICINAS:
                frag = new FragmentMapa();
                break;
            case MENU_HISTORICO:
                frag = new FragmentHistoricoAtendimento();
                break;
            case MENU_ENVIAR_SUGESTAO:
                frag = new FragmentEnviarSugestao();
                break;
            case MENU_CADASTRO_FUNCIONARIO:
                frag = new FragmentCadastroFuncionario();
                break;
            case MENU_NOTIFICACOES:
                frag = new FragmentNotificacoes();
                break;
            case MENU_CHECKLIST:
                frag = new FragmentChecklist();
                break;
            case MENU_MODULO:
                frag = new FragmentNotificacoesModulo();
                break;
            // Runs only if a constant has no case above; the method then returns null.
            default:
                Log.w("EnumMenu.getFragment()", "Por favor adicione uma nova instância para o seu menu!");
                break;
        }
        return frag;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isMostraFloatActionButton() {
        return mostraFloatActionButton;
    }

    public void setMostraFloatActionButton(boolean mostraFloatActionButton) {
        this.mostraFloatActionButton = mostraFloatActionButton;
    }

    public boolean isMostraButtonAcao() {
        return mostraButtonAcao;
    }

    public void setMostraButtonAcao(boolean mostraButtonAcao) {
        this.mostraButtonAcao = mostraButtonAcao;
    }

    public boolean isBarraDeMenuExpandida() {
        return barraDeMenuExpandida;
    }

    public void setBarraDeMenuExpandida(boolean barraDeMenuExpandida) {
        this.barraDeMenuExpandida = barraDeMenuExpandida;
    }

    public boolean isBarraDeMenuBloqueada() {
        return barraDeMenuBloqueada;
    }

    public void setBarraDeMenuBloqueada(boolean barraDeMenuBloqueada) {
        this.barraDeMenuBloqueada = barraDeMenuBloqueada;
    }

    /**
     * Scans constants in declaration order and returns the first whose fresh fragment has exactly
     * this class, so subclasses do not match; returns null when none match, and builds one
     * fragment per constant checked.
     */
    public static EnumMenu getEnumMenuByClass(Class fragmentClass) {
        for (EnumMenu menu : EnumMenu.values()) {
            if (menu.getFragment().getClass() == fragmentClass) {
                return menu;
            }
        }

        return null;
    }

    /**
     * Applies the current group and map to every constant, so it must run after
     * TFleetSingleton.setGrupoAcesso or setConfiguracoesTela for menus to show the new images and
     * logo.
     */
    public static void refresh() {
        String grupoAcesso = TFleetSingleton.getGrupoAcesso();
        HashMap configuracoesTela = TFleetSingleton.getConfiguracoesTela();

        for (EnumMenu menu : EnumMenu.values()) {
            String campo = grupoAcesso + "_" + menu.toString();
            String campoPadrao = "tfleet" + "_" + menu.toString();

            int img = 0;

            // Uses the same group-first, "tfleet"-fallback lookup as the constructor; with group
            // "xyz", MENU_INICIO finds no "xyz_MENU_INICIO" key and takes imagem_inicio.
            if (campo != null && !campo.isEmpty() && configuracoesTela.containsKey(campo)) {
                img = (int) configuracoesTela.get(campo);
            }
            else if (campoPadrao != null && !campoPadrao.isEmpty() && configuracoesTela.containsKey(campoPadrao)) {
                img = (int) configuracoesTela.get(campoPadrao);
            }

            int visibilidadeDoLogo = View.GONE;

            if (grupoAcesso != null && !grupoAcesso.isEmpty() && grupoAcesso.equalsIgnoreCase("tfleet") && menu.toString().equalsIgnoreCase("MENU_INICIO")) {
                visibilidadeDoLogo = View.VISIBLE;
            }

            menu.setImagemResource(img);
            menu.setVisibilidadeDoLogo(visibilidadeDoLogo);
        }
    }
}
