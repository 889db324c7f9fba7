/*
 * Main screen after login. It fills one content area with the fragment of an EnumMenu entry
 * through abrirTela, which also sets the toolbar image, logo visibility, floating menu, action
 * button and app bar behaviour for that entry. Drawer picks go through onNavigationItemSelected:
 * it checks permission values held by TFleetSingleton before opening a screen, and matches item
 * titles against the login's available modules to open module screens. requisitarAtendimento
 * queues a consultation request, and the listener built in createRestListener picks the next
 * screen from the reply. fragmentAtual, requestManager, isHistorico and submenuChecked carry state
 * between these methods and the back-button handling.
 */
package com.evdevan.apptfleet.view;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumMenu;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.services.NotificacaoService;
import com.evdevan.apptfleet.utils.ComponenteUtil;
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.view.fragments.FragmentMenu;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoesModulo;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.request.AgendamentoConsultaRequest;
import com.evdevan.apptfleet.vo.server.response.AgendamentoConsultaResponse;
import com.evdevan.apptfleet.vo.server.response.AlertaResponse;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Registers itself as the drawer's item listener in mapearComponentes, so drawer taps and
 * programmatic routing both arrive at onNavigationItemSelected.
 */
public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Intent extra read in inicializar: the value "notificacoes", in any case, opens the
     * notifications screen, while any other non-empty value, or none, opens the start screen.
     */
    public static final String GO_TO_FRAGMENT = "OPEN_FRAGMENT";
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private AppBarLayout appBarLayout;
    private FragmentManager fragmentManager;
    private AppCompatImageView imageToolbar;
    private AppCompatImageView logoToolbar;
    private FrameLayout layoutContent;
    private ProgressBar requestProgress;
    private InterfaceRestRequest<AgendamentoConsultaResponse> interfaceRestRequestAgendamentoConsultaResponse;
    private InterfaceRestRequest<AlertaResponse> interfaceRestRequestAlerta;
    private NavigationView navigationView;
    /**
     * Set by the first back press on a FragmentMenu screen and cleared 2000 ms later, so only a
     * second press inside that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    private FloatingActionMenu floatActionMenu;
    private Button buttonAcao;
    /**
     * Starts as a plain Fragment so the class comparison in abrirTela and the instanceof check in
     * onBackPressed have a non-null value before any screen is opened.
     */
    private Fragment fragmentAtual = new Fragment();
    /**
     * Non-null only while a consultation request is in flight. Both listener callbacks set it back
     * to null, and requisitarAtendimento returns early while it is set, so only one request runs
     * at a time.
     */
    private RequestManager requestManager = null;
    /**
     * Set by itemNavigationMenu when a module submenu entry is checked. onBackPressed reads it so
     * that back on a module screen returns to the start screen instead of leaving.
     */
    private boolean submenuChecked = false;
    /**
     * Records whether the last request asked for a specific appointment. It is sent to the
     * follow-up screen under the key "isHistorico".
     */
    private boolean isHistorico = false;

    @Override
    protected void onResume() {
        // The same session check as in onCreate runs on every return to the screen, so a session
        // lost while the screen was in the background also closes it.
        super.onResume();
        if(TFleetSingleton.getInstance(getApplicationContext()).getAuth() == null) {
            Toast.makeText(this, "Favor realizar novamente o login!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session (the process was recreated) the screen closes before any of its
        // fragments starts, as onResume does later on.
        if (TFleetSingleton.getInstance(getApplicationContext()).getAuth() == null) {
            Toast.makeText(this, "Favor realizar novamente o login!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        inicializar();
        // The request is made only when the permission is missing and no rationale is due.
        // MANAGE_DOCUMENTS is requested together with it under the same request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        // auth is non-null here because of the early return above.
        Auth auth = TFleetSingleton.getInstance(getApplicationContext()).getAuth();

        // Saves the session's employee, plate and client code. commit writes them synchronously
        // before the service below is started.
        SharedPreferences preferences = getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_FUNCIONARIO, auth.getLogin().getFuncionarioId());
        editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMA_PLACA, auth.getLogin().getPlaca());
        editor.putLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_CLIENTE, auth.getLogin().getCodigoCliente());
        editor.commit();

        // Starts NotificacaoService only when AplicacaoProps reports that it is not already
        // running, so reopening this screen does not start it again.
        if(!AplicacaoProps.isServiceRunning(getApplicationContext(), NotificacaoService.class.getName())) {
            Intent it = new Intent(getApplicationContext(), NotificacaoService.class);
            startService(it);
        }

        // inicializar has already opened an initial screen. The "novo_atendimento" extra then
        // replaces it with the attendance screen.
        Bundle data = getIntent().getExtras();
        if(data != null && data.containsKey("novo_atendimento")) {
            abrirTela(EnumMenu.MENU_ATENDIMENTO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar notifications action also checks the matching drawer item, so the drawer
        // shows the screen that is open.
        int id = item.getItemId();
        if (id == R.id.nav_notificacoes) {
            abrirTela(EnumMenu.MENU_NOTIFICACOES);
            navigationView.getMenu().getItem(EnumMenu.MENU_NOTIFICACOES.getIndice()).setChecked(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    DialogUtil.getAlertDialog(
                            this,
                            getString(R.string.external_read_permission_title),
                            getString(R.string.external_read_permission_message),
                            0,
                            null,
                            null,
                            null).show();
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        return true;
    }

    private void inicializar() {
        // Views must be mapped first because abrirTela uses navigationView, imageToolbar and the
        // other fields. The REST listener is built only after the first screen has opened.
        mapearComponentes();
        String openFrag = getIntent().getStringExtra(GO_TO_FRAGMENT);
        if(openFrag != null && !openFrag.isEmpty()) {
            if("notificacoes".equalsIgnoreCase(openFrag)) {
                abrirTela(EnumMenu.MENU_NOTIFICACOES);
                navigationView.getMenu().getItem(EnumMenu.MENU_NOTIFICACOES.getIndice()).setChecked(true);
            } else {
                abrirTela(EnumMenu.MENU_INICIO);
            }
        } else {
            abrirTela(EnumMenu.MENU_INICIO);
        }
        createRestListener();
    }

    private void mapearComponentes() {
        EnumMenu.refresh();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState runs after the
        // listener is added, so the icon matches the drawer's current state.
        toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.setScrimColor(getResources().getColor(R.color.colorScrim));
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().getItem(EnumMenu.MENU_INICIO.getIndice()).setChecked(true);

        // The "" default keeps the equalsIgnoreCase calls below from receiving null. Group "alelo"
        // picks a different toolbar image, and only "tfleet" makes the logo visible here.
        String grupo = getApplicationContext().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO, "");
        TFleetSingleton.setGrupoAcesso(grupo);

        imageToolbar = (AppCompatImageView) findViewById(R.id.image_toolbar);
        logoToolbar = (AppCompatImageView) findViewById(R.id.logo_toolbar);
        if(grupo.equalsIgnoreCase("alelo")) {
            imageToolbar.setImageResource(R.drawable.imagem_inicio_alelo);
        } else {
            imageToolbar.setImageResource(R.drawable.imagem_inicio);
        }
        if (grupo.equalsIgnoreCase("tfleet")) {
            logoToolbar.setVisibility(View.VISIBLE);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        layoutContent = (FrameLayout) findViewById(R.id.content);
        requestProgress = (ProgressBar) findViewById(R.id.request_progress);
        buttonAcao = (Button) findViewById(R.id.button_acao);

        // The floating menu starts hidden. Each screen's EnumMenu entry decides later whether to
        // show it.
        mapearFloatActionButton();
    }

    private void createRestListener() {

        // Handles the consultation reply. Both callbacks clear requestManager and hide the
        // progress bar, so a new request can be sent afterwards.
        interfaceRestRequestAgendamentoConsultaResponse = new InterfaceRestRequest<AgendamentoConsultaResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RequestAgendamtConsult", getString(R.string.log_erro_requisicao) + error.getMessage());

                // A cause of UnknownHostException gets the server-not-found message. Any other
                // failure, including one with no cause, gets the generic message.
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<AgendamentoConsultaResponse> resposta) {
                requestManager = null;
                showProgress(false);
                // A reply code of 26 only shows the server message in an alert and opens no
                // screen. Otherwise, a reply with data opens the follow-up screen with that
                // appointment, and a reply without data opens the attendance screen.
                if (resposta.getCode().longValue() == 26L) {
                    exibirAlerta(resposta.getMessage());
                } else if (resposta.getData() != null) {
                    AgendamentoConsultaResponse agendamento = resposta.getData();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("agendamento", agendamento);
                    bundle.putBoolean("isHistorico", isHistorico);

                    abrirTela(EnumMenu.MENU_ACOMPANHAMENTO_ATENDIMENTO, bundle);
                } else {
                    Log.i("RequestAgendamtConsult", getString(R.string.log_info_requisicao) + resposta.getMessage());
                    abrirTela(EnumMenu.MENU_ATENDIMENTO);
                }

            }
        };



    }

    /**
     * The overloads default redirectMenu to false, agendamentoId to null and
     * forcarAtendimentoAtual to false.
     */
    public void requisitarAtendimento() {
        requisitarAtendimento(false);
    }

    public void requisitarAtendimento(boolean redirectMenu) {
        requisitarAtendimento(redirectMenu, null);
    }

    public void requisitarAtendimento(boolean redirectMenu, Long agendamentoId) {
        requisitarAtendimento(redirectMenu, agendamentoId, false);
    }

    public void requisitarAtendimento(boolean redirectMenu, Long agendamentoId, boolean forcarAtendimentoAtual) {
        // With redirectMenu true, no request is sent. The attendance item is checked and routed
        // through onNavigationItemSelected, so its permission check applies.
        if(redirectMenu) {
            navigationView.getMenu().getItem(EnumMenu.MENU_ATENDIMENTO.getIndice()).setChecked(true);
            onNavigationItemSelected(navigationView.getMenu().getItem(EnumMenu.MENU_ATENDIMENTO.getIndice()));
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, MODE_PRIVATE);
            Param config = URLTFleet.stringToUrlTFleet(sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));
            // A call made while a request is pending returns here, before the progress bar is
            // shown, and is silently dropped.
            if (requestManager != null) {
                return;
            }
            showProgress(true);

            requestManager = RequestManager.getInstance(getApplicationContext(), config.isHttps());

            // Uses the plate and employee id of the session that onCreate and onResume require.
            AgendamentoConsultaRequest agendamentoConsultaRequest = new AgendamentoConsultaRequest(
                    TFleetSingleton.getInstance(getApplicationContext()).getAuth().getPlaca(),
                    TFleetSingleton.getInstance(getApplicationContext()).getAuth().getLogin().getFuncionarioId()
            );
            // A given agendamentoId marks the result as history and asks for that specific
            // appointment; without one, the result is the current attendance.
            isHistorico = agendamentoId != null;
            // Example: with agendamentoId 42 and forcarAtendimentoAtual true, the request still
            // carries id 42, but the reply opens with isHistorico false.
            if(agendamentoId != null) {
                agendamentoConsultaRequest.setAgendamentoId(agendamentoId);
            }
            // A true forcarAtendimentoAtual wins over agendamentoId and leaves isHistorico false.
            if(forcarAtendimentoAtual){
                isHistorico = !forcarAtendimentoAtual;
            }

            // The progress bar stays visible until one of the listener callbacks runs.
            requestManager.addToRequestQueue(
                    RestRequest.call(getApplicationContext(),
                            config,
                            EnumMetodoWS.WS_CONSULTA_ATENDIMENTO,
                            agendamentoConsultaRequest,
                            interfaceRestRequestAgendamentoConsultaResponse),
                    config.isHttps()
            );
        }
    }

    /**
     * GONE instead of INVISIBLE, so the hidden floating menu takes no layout space.
     */
    public void mostrarFloatActionButton(boolean opcao) {
        if (opcao) {
            floatActionMenu.setVisibility(View.VISIBLE);
        } else {
            floatActionMenu.setVisibility(View.GONE);
        }
    }

    public void mostrarButtonAcao(boolean opcao) {
        if (opcao) {
            buttonAcao.setVisibility(View.VISIBLE);
        } else {
            buttonAcao.setVisibility(View.GONE);
        }
    }

    private void mapearFloatActionButton() {
        floatActionMenu = (FloatingActionMenu) findViewById(R.id.float_action_button);
        mostrarFloatActionButton(false);
    }

    @Override
    public void onBackPressed() {
        // Branches are tried in order: double-press exit on a FragmentMenu screen with the drawer
        // closed, closing an open drawer, closing an open floating menu, the default back action
        // on the start screen with no module entry checked, and otherwise going back to the start
        // screen.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (fragmentAtual instanceof FragmentMenu && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getText(R.string.sair_sistema), Toast.LENGTH_SHORT).show();
            // The Handler posts to the thread that handles back presses. After 2000 ms it clears
            // the flag, so one late second press counts as a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (floatActionMenu.isOpened()) {
            floatActionMenu.toggle(true);
        } else if (navigationView.getMenu().getItem(EnumMenu.MENU_INICIO.getIndice()).isChecked() && !submenuChecked) {
            super.onBackPressed();
        } else {
            // clicar true checks the start item and routes through onNavigationItemSelected rather
            // than swapping the fragment directly.
            abrirTela(true, EnumMenu.MENU_INICIO);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The employee, coleta, attendance and history entries open only if the permission map
        // contains the matching value. A null or empty map shows the no-permission message.
        // History uses the same "visualizar_atendimento" value as attendance.
        switch (id) {
            case R.id.nav_inicio:
                abrirTela(EnumMenu.MENU_INICIO);
                break;
            case R.id.nav_cad_notificacoes:
                abrirTela(EnumMenu.MENU_NOTIFICACOES);
                break;
            case R.id.nav_cad_funcionario:
                if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size() > 0 && TFleetSingleton.getPermissoes().containsValue("visualizar_funcionario")) {
                    abrirTela(EnumMenu.MENU_CADASTRO_FUNCIONARIO);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_visualizar_funcionario), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_coleta_km:

                if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size() > 0 && TFleetSingleton.getPermissoes().containsValue("visualizar_coleta")) {
                    abrirTela(EnumMenu.MENU_COLETA_KM);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_visualizar_coleta), Toast.LENGTH_SHORT);
                }

                break;
            case R.id.nav_atendimento:
                // Reset before the permission check, so the attendance screen never opens in
                // history mode from the drawer.
                isHistorico = false;
                if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size() > 0 && TFleetSingleton.getPermissoes().containsValue("visualizar_atendimento")) {
                    abrirTela(EnumMenu.MENU_ATENDIMENTO);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_visualizar_atendimento), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_historico:
                if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size() > 0 && TFleetSingleton.getPermissoes().containsValue("visualizar_atendimento")) {
                    abrirTela(EnumMenu.MENU_HISTORICO);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_visualizar_atendimento), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_checklist:
                abrirTela(EnumMenu.MENU_CHECKLIST);
                break;
            case R.id.nav_enviar_sugestao:
                abrirTela(EnumMenu.MENU_ENVIAR_SUGESTAO);
                break;
            case R.id.nav_localizar_oficinas:
                // The start screen is opened and checked before ActivityMapa starts on top, so
                // returning from the map lands on the start screen.
                abrirTela(EnumMenu.MENU_INICIO);
                navigationView.getMenu().getItem(EnumMenu.MENU_INICIO.getIndice()).setChecked(true);
                Intent i = new Intent(this, ActivityMapa.class);
                startActivity(i);
                break;
        }
        // This runs for every selected item, including those handled in the switch. An item whose
        // title equals an available module opens that module's screen, and the break makes the
        // first match win.
        List<String> modulosDisponiveis = TFleetSingleton.getInstance(getApplicationContext()).getAuth().getLogin().getModulosDisponiveis();
        if (!modulosDisponiveis.isEmpty()) {
            for (String modulo :
                    modulosDisponiveis) {
                if (item.getTitle().equals(modulo)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("modulo", modulo);
                    abrirTelaModulo(EnumMenu.MENU_MODULO,bundle, modulo);
                    break;
                }
            }
        }
        // The drawer closes after every selection. Returning true lets the tapped item show as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * These overloads default clicar to false and params to null, so callers open the screen
     * directly without going back through the drawer handler.
     */
    private void abrirTela(EnumMenu menu) {
        abrirTela(false, menu);
    }
    public void abrirTela(boolean clicar, EnumMenu menu){
        abrirTela(clicar, menu, null);
    }
    public void abrirTela(EnumMenu menu, Bundle params) {
        abrirTela(false, menu, params);
    }

    /**
     * OK dialog with an empty title, used for the code-26 reply message.
     */
    public void exibirAlerta(String mensagem) {
        DialogUtil.getOkAlertDialog(this, "", mensagem).show();
    }

    public void abrirTela(boolean clicar, EnumMenu menu, Bundle params) {
        // Nothing happens when the current fragment already has the target's class, except for
        // FragmentNotificacoesModulo, which is rebuilt. Because fragmentAtual starts as a plain
        // Fragment, the first call always passes this check.
        if (fragmentAtual.getClass() != menu.getFragment().getClass()) {
            // With clicar true, no fragment is swapped here. MENU_MODULO only clears menu items,
            // and the other entries go through onNavigationItemSelected, which comes back through
            // abrirTela with clicar false.
            if (clicar) {
                switch (menu) {
                    case MENU_MODULO:
                        boolean continuar = true;
                        // Drops every item from index 9 on. The loop ends when getItem throws
                        // after the last one is gone.
                        while (continuar) {
                            try {
                                int id = navigationView.getMenu().getItem(EnumMenu.MENU_MODULO.getIndice()).getItemId();
                                navigationView.getMenu().removeItem(id);
                            } catch (Exception e) {
                                continuar = false;
                            }
                        }
                        break;
                    default:
                        navigationView.getMenu().getItem(menu.getIndice()).setChecked(true);
                        onNavigationItemSelected(navigationView.getMenu().getItem(menu.getIndice()));
                        break;
                }
            } else {

                // A resource of 0 keeps the toolbar image that is already shown.
                if (menu.getImagemResource() != 0) {
                    imageToolbar.setImageResource(menu.getImagemResource());
                }
                logoToolbar.setVisibility(menu.getVisibilidadeDoLogo());

                fragmentManager = getSupportFragmentManager();
                fragmentAtual = menu.getFragment();

                if(params != null) {
                    fragmentAtual.setArguments(params);
                }
                mostrarFloatActionButton(menu.isMostraFloatActionButton());
                mostrarButtonAcao(menu.isMostraButtonAcao());

                appBarLayout.setExpanded(menu.isBarraDeMenuExpandida());
                bloquearScrollBarraDeMenu(menu.isBarraDeMenuBloqueada());
                // executePendingTransactions runs the replacement right away, so the new fragment
                // is attached before the drawer item is checked and before this method returns.
                fragmentManager.beginTransaction().replace(R.id.content, fragmentAtual).commit();
                getSupportFragmentManager().executePendingTransactions();

                navigationView.getMenu().getItem(menu.getIndice()).setChecked(true);
            }
        } else if(menu.getFragment().getClass().equals(FragmentNotificacoesModulo.class)) {

            if (menu.getImagemResource() != 0) {
                imageToolbar.setImageResource(menu.getImagemResource());
            }
            logoToolbar.setVisibility(menu.getVisibilidadeDoLogo());

            fragmentManager = getSupportFragmentManager();
            // fragmentAtual is replaced before onNavigationItemSelected runs, so any abrirTela
            // call it triggers compares against the new fragment.
            fragmentAtual = menu.getFragment();

            if(params != null) {
                fragmentAtual.setArguments(params);
            }
            onNavigationItemSelected(navigationView.getMenu().getItem(menu.getIndice()));
            mostrarFloatActionButton(menu.isMostraFloatActionButton());
            mostrarButtonAcao(menu.isMostraButtonAcao());

            appBarLayout.setExpanded(menu.isBarraDeMenuExpandida());
            bloquearScrollBarraDeMenu(menu.isBarraDeMenuBloqueada());
            fragmentManager.beginTransaction().replace(R.id.content, fragmentAtual).commit();
            getSupportFragmentManager().executePendingTransactions();

            navigationView.getMenu().getItem(menu.getIndice()).setChecked(true);

        }
    }

    /**
     * Does the same steps as abrirTela with clicar false but without the class check, so switching
     * between two modules that share one fragment class still replaces the fragment. It then marks
     * the submenu entry instead of a top-level item.
     */
    public void abrirTelaModulo(EnumMenu menu, Bundle params, String tituloModulo) {

        if (menu.getImagemResource() != 0) {
            imageToolbar.setImageResource(menu.getImagemResource());
        }
        logoToolbar.setVisibility(menu.getVisibilidadeDoLogo());

        fragmentManager = getSupportFragmentManager();
        fragmentAtual = menu.getFragment();

        if(params != null) {
            fragmentAtual.setArguments(params);
        }
        mostrarFloatActionButton(menu.isMostraFloatActionButton());
        mostrarButtonAcao(menu.isMostraButtonAcao());

        appBarLayout.setExpanded(menu.isBarraDeMenuExpandida());
        bloquearScrollBarraDeMenu(menu.isBarraDeMenuBloqueada());
        fragmentManager.beginTransaction().replace(R.id.content, fragmentAtual).commit();
        getSupportFragmentManager().executePendingTransactions();
        itemNavigationMenu(tituloModulo);
    }

    /**
     * Example: for submenu titles A, B and module B, index 0 is unchecked and the counter moves
     * on, then index 1 matches, is checked, and sets submenuChecked to true. With no match,
     * getItem throws past the end and submenuChecked ends false.
     */
    private void itemNavigationMenu(String tituloModulo) {
        Menu menu = navigationView.getMenu();
        // Module entries live in the submenu of item 9. Walks it until an entry's title matches or
        // getItem throws past the end.
        SubMenu submenu = menu.getItem(EnumMenu.MENU_MODULO.getIndice()).getSubMenu();
        // Marca no submenu o item cujo título corresponde ao módulo aberto
        boolean checado = false;
        int contador = 0;
        while(!checado) {
            try {
                // Every entry passed over before the match is explicitly unchecked.
                checado = submenu.getItem(contador).getTitle().equals(tituloModulo);
                submenu.getItem(contador).setChecked(checado);
                submenuChecked = checado;
                contador = checado ? contador : contador + 1;
            } catch(Exception e) {
                submenuChecked = false;
                checado = true;
            }
        }
    }

    /**
     * Sets the title on the collapsing toolbar, so the text follows the app bar as it expands or
     * collapses.
     */
    public void setToolbarTitle(String titulo) {
        collapsingToolbarLayout.setTitle(titulo);
    }

    public void showProgress(boolean showProgress) {
        // ComponenteUtil receives both the progress bar and the content layout, so it can switch
        // between them.
        ComponenteUtil.showProgress(this, showProgress, requestProgress, layoutContent);
    }

    private void bloquearScrollBarraDeMenu(boolean bloquear) {
        AppBarLayout.LayoutParams parametrosSubTitulo = (AppBarLayout.LayoutParams)
                collapsingToolbarLayout.getLayoutParams();
        // Flags of 0 keep the app bar fixed while content scrolls. Otherwise it scrolls, collapses
        // down to the toolbar and snaps. setLayoutParams applies the changed flags.
        if (bloquear) {
            parametrosSubTitulo.setScrollFlags(0);
        } else {
            parametrosSubTitulo.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
        collapsingToolbarLayout.setLayoutParams(parametrosSubTitulo);
    }
}
