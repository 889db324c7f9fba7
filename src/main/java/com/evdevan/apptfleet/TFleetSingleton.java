/*
 * Keeps process-wide app state in static fields behind a lazily created instance: the context, the
 * signed-in Auth cached in memory and persisted as JSON under the "auth" preference key, a
 * reusable Toast, a file counter, and screen settings keyed by access group. The first getInstance
 * call must come before any static helper that touches the context or the screen map, because the
 * constructor is what sets mCtx and fills configuracoesTela. EnumMenu reads getGrupoAcesso and
 * getConfiguracoesTela to choose each menu's image, so changing either one only takes effect there
 * after EnumMenu.refresh runs.
 */
package com.evdevan.apptfleet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.evdevan.apptfleet.utils.JsonUtil;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;

import java.util.HashMap;

public class TFleetSingleton {

    private static TFleetSingleton mInstance;
    /**
     * Static, so the context passed to the first getInstance call is the one every later call
     * uses.
     */
    private static Context mCtx;
    private static SharedPreferences mSharedPreferences;
    private static Toast toast;
    private static Auth mAuth;
    /**
     * Starts at 0 and is handed out in sequence by getContadorDeArquivos until
     * resetarContadorDeArquivos sets it back.
     */
    private static int contadorDeArquivos;
    /**
     * Defaults to "tfleet", which is the prefix of one of the two key sets in configuracoesTela
     * and the fallback prefix EnumMenu uses.
     */
    private static String grupoAcesso = "tfleet";
    /**
     * Keys have the form "<group>_<EnumMenu constant name>" and values are drawable ids stored as
     * boxed Integers.
     */
    private static HashMap configuracoesTela;
    private static HashMap permissoes;
    private static String obrigatoriedadeFornecedor;
    private static String permiteAlterarFornecedor;

    /**
     * Runs once, from the first getInstance call, and rebuilds the screen map with a "tfleet_" and
     * an "alelo_" image for each listed menu.
     */
    private TFleetSingleton(Context context) {
        mCtx = context;
        configuracoesTela = new HashMap();
        configuracoesTela.put("tfleet_MENU_INICIO", R.drawable.imagem_inicio);
        configuracoesTela.put("alelo_MENU_INICIO", R.drawable.imagem_inicio_alelo);
        configuracoesTela.put("tfleet_MENU_ATENDIMENTO", R.drawable.imagem_atendimento);
        configuracoesTela.put("alelo_MENU_ATENDIMENTO", R.drawable.imagem_atendimento_alelo);
        configuracoesTela.put("tfleet_MENU_ABRIR_ATENDIMENTO", R.drawable.imagem_atendimento);
        configuracoesTela.put("alelo_MENU_ABRIR_ATENDIMENTO", R.drawable.imagem_atendimento_alelo);
        configuracoesTela.put("tfleet_MENU_ACOMPANHAMENTO_ATENDIMENTO", R.drawable.imagem_acompanhamento);
        configuracoesTela.put("alelo_MENU_ACOMPANHAMENTO_ATENDIMENTO", R.drawable.imagem_acompanhamento_alelo);
        configuracoesTela.put("tfleet_MENU_COLETA_KM", R.drawable.imagem_coleta_km);
        configuracoesTela.put("alelo_MENU_COLETA_KM", R.drawable.imagem_coleta_km_alelo);
        configuracoesTela.put("tfleet_MENU_HISTORICO", R.drawable.imagem_historico);
        configuracoesTela.put("alelo_MENU_HISTORICO", R.drawable.imagem_historico_alelo);
        configuracoesTela.put("tfleet_MENU_CADASTRO_FUNCIONARIO", R.drawable.imagem_acompanhamento);
        configuracoesTela.put("alelo_MENU_CADASTRO_FUNCIONARIO", R.drawable.imagem_acompanhamento_alelo);
        configuracoesTela.put("tfleet_MENU_NOTIFICACOES", R.drawable.imagem_notificacoes);
        configuracoesTela.put("alelo_MENU_NOTIFICACOES", R.drawable.imagem_notificacoes_alelo);
        configuracoesTela.put("tfleet_MENU_CHECKLIST", R.drawable.imagem_acompanhamento);
        configuracoesTela.put("alelo_MENU_CHECKLIST", R.drawable.imagem_acompanhamento_alelo);
        configuracoesTela.put("tfleet_MENU_ENVIAR_SUGESTAO", R.drawable.imagem_sugestoes);
        configuracoesTela.put("alelo_MENU_ENVIAR_SUGESTAO", R.drawable.imagem_sugestoes_alelo);
        configuracoesTela.put("tfleet_MENU_MODULO", R.drawable.imagem_notificacoes);
        configuracoesTela.put("alelo_MENU_MODULO", R.drawable.imagem_notificacoes_alelo);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; after that the context
     * argument is ignored.
     */
    public static synchronized TFleetSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TFleetSingleton(context);
        }

        return mInstance;
    }

    /**
     * Lazily opens the default preferences through the application context, so the stored instance
     * is not tied to an Activity.
     */
    private SharedPreferences getSharedPreferences () {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx.getApplicationContext());
        }

        return mSharedPreferences;
    }

    /**
     * Busca e retorna o usuário autenticado no aplicativo
     */
    public Auth getAuth() {
        // A cached Auth is returned without reading preferences again; only a null cache triggers
        // a read.
        if (mAuth == null) {
            String jsonAuth = getSharedPreferences().getString("auth", null);

            try {
                // With no stored "auth" value the result is null and the cache stays empty.
                mAuth = (jsonAuth != null) ? JsonUtil.fromJson(jsonAuth, new TypeToken<Auth>(){}.getType()) : null;
            } catch (Exception e) {
                // A parse failure leaves the cache null, so the next call reads and parses the
                // stored text again.
                e.printStackTrace();

                return null;
            }
        }

        return mAuth;
    }

    /**
     * Atualiza o KM Atual
     */
    public void atualizaKmAtual (Long kmAtual) throws Exception {
        // Changes the KM on the cached Login object in place and then persists the whole Auth
        // through setAuth.
        Auth auth = getAuth();
        if (auth != null) {
            LoginResponse login = auth.getLogin();
            if (login != null) {
                login.setKmAtual(kmAtual);

                setAuth(auth);
                return;
            }
        }

        // Reached when there is no Auth or when the Auth has no login; in both cases nothing is
        // changed or saved.
        throw new Exception("Usuario sem login!");
    }

    /**
     * Define o usuário autenticado
     */
    public void setAuth(Auth auth) {
        mAuth = auth;
        // The stored text is what getAuth later parses with JsonUtil, so Auth.toString output must
        // stay readable by that parser; a null value removes the key, and commit writes before
        // returning.
        getSharedPreferences().edit().putString("auth", (mAuth != null) ? mAuth.toString() : null).commit();
    }

    /**
     * One Toast is built with mCtx on first use and reused for every message after that.
     */
    private static Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(mCtx, "", Toast.LENGTH_SHORT);
        }

        return toast;
    }

    /**
     * duracao is passed straight to Toast.setDuration, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void mostrarMensagem(String mensagem, int duracao) {
        getToast().setText(mensagem);
        getToast().setDuration(duracao);
        getToast().show();
    }

    public String getNomeVersaoApp() {
        // Fills the app_nome_com_versao string resource with the version name, for example
        // "1.1.8".
        return String.format(mCtx.getString(R.string.app_nome_com_versao), BuildConfig.VERSION_NAME);
    }

    /**
     * Retorna o contador de arquivos e incrementa +1 para o proximo arquivo ter seu proprio "id"
     */
    public static int getContadorDeArquivos() {
        // Post-increment returns the current value and then advances it: after a reset the calls
        // return 0, 1, 2 in turn.
        return TFleetSingleton.contadorDeArquivos++;
    }

    public void resetarContadorDeArquivos() {
        TFleetSingleton.contadorDeArquivos = 0;
    }

    public static String getGrupoAcesso() {
        return TFleetSingleton.grupoAcesso;
    }

    /**
     * EnumMenu images and logo visibility still reflect the old group until EnumMenu.refresh is
     * called.
     */
    public static void setGrupoAcesso(String grupoAcesso) {
        TFleetSingleton.grupoAcesso = grupoAcesso;
    }

    public static HashMap getConfiguracoesTela() {
        return TFleetSingleton.configuracoesTela;
    }

    /**
     * Replaces the map that EnumMenu reads, so it must use the same "<group>_<menu>" keys with
     * Integer values.
     */
    public static void setConfiguracoesTela(HashMap configuracoesTela) {
        TFleetSingleton.configuracoesTela = configuracoesTela;
    }

    public static HashMap getPermissoes() {
        return TFleetSingleton.permissoes;
    }

    /**
     * Remains null until this setter is called.
     */
    public static void setPermissoes(HashMap permissoesTela) {
        TFleetSingleton.permissoes = permissoesTela;
    }

    public static String getObrigatoriedadeFornecedor() {
        return TFleetSingleton.obrigatoriedadeFornecedor;
    }

    public static void setObrigatoriedadeFornecedor(String obrigatoriedadeFornecedor) {
        TFleetSingleton.obrigatoriedadeFornecedor = obrigatoriedadeFornecedor;
    }

    public static String getPermiteAlterarFornecedor() {
        return TFleetSingleton.permiteAlterarFornecedor;
    }

    public static void setPermiteAlterarFornecedor(String permiteAlterarFornecedor) {
        TFleetSingleton.permiteAlterarFornecedor = permiteAlterarFornecedor;
    }

}
