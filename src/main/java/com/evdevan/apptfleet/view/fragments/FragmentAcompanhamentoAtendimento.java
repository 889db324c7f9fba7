/*
 * Shows one service appointment in read-only fields and lets the user register entry or exit, or
 * send edited details back to the server. The appointment comes in the fragment arguments.
 * mostrarValores copies it into two groups of fields: read-only display fields, and editable
 * update fields that atualizarInformacoes later reads back. A list of reasons (motivos) is loaded
 * from the server when the components are mapped and fills the reason spinner. The single
 * requestManager field doubles as a busy flag. While any request is pending, every other request
 * method returns at once, and each callback path that finishes a request sets the field back to
 * null.
 */
package com.evdevan.apptfleet.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.utils.ComponenteUtil;
import com.evdevan.apptfleet.utils.DateTimePickerUtil;
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.utils.FormatterUtil;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.ActivityMapa;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.server.request.AgendamentoEntradaSaidaRequest;
import com.evdevan.apptfleet.vo.server.request.AgendamentoRequest;
import com.evdevan.apptfleet.vo.server.response.AgendamentoConsultaResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroMotivoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroSituacaoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoResponse;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;

import java.net.UnknownHostException;
import java.util.Date;

/**
 * Fragment whose layout is passed to GenericFragment. Components are wired through the
 * InterfaceFragment hooks mapearComponentes, mapearAcoesComponentes and fimCreateView.
 */
public class FragmentAcompanhamentoAtendimento extends GenericFragment implements InterfaceFragment {

    /*0: RegistrarEntrada 1: RegistrarSaida*/

    private FloatingActionButton floatActionButtonRegistrarEntrada;
    /**
     * Both floating buttons go into the fragment's floating action menu. The position numbers
     * given to addFloatingButton match the order in the comment above.
     */
    private FloatingActionButton floatActionButtonRegistrarSaida;

    /**
     * Read-only fields for the user and vehicle part of the appointment, filled once by
     * mostrarValores.
     */
    private EditText editTextNome;
    private EditText editTextTelefone;
    private EditText editTextEmail;
    private EditText editTextAnoFabMod;
    private EditText editTextCor;
    private EditText editTextKm;
    private EditText editTextMarcacaoTroca;
    private EditText editTextDataCompra;

    /**
     * Read-only fields for the appointment itself. Kilometre values here go through
     * FormatterUtil.quilometragem, unlike the editable update fields.
     */
    private EditText editTextAtendimento;
    private TextView editTextStatus;
    private EditText editTextDataAbertura;
    private EditText editTextDataAgendamento;
    private EditText editTextKmAbertura;
    private EditText editTextKmAtual;
    private EditText editTextOficina;

    /**
     * Widgets of the update card. Their contents are checked by atualizacaoValida and sent by
     * atualizarInformacoes.
     */
    private CardView cardAtualizacoes;
    private TextView textViewMotivoSituacaoAtualizar;
    private EditText editTextDataDeAgendamentoAtualizar;
    private EditText editTextKmAnteriorAtualizar;
    private EditText editTextKmAtualAtualizar;
    private EditText editTextSolicitacaoAtualizar;
    private EditText editTextOficinaAtualizar;
    private Spinner spinnerMotivoAtualizar;

    private ProgressBar progressBarMotivoSituacaoAtualizar;
    private LinearLayout linearLayoutMotivoSituacaoAtualizar;

    private Button atualizarInformacoes;

    /**
     * Appointment passed in the "agendamento" argument. populaSpinners, registrarEntrada and
     * registrarSaida read it without a null check.
     */
    private AgendamentoConsultaResponse agendamentoConsultaResponse;
    /**
     * Reason and situation lists from the server, kept after populaSpinners has put a placeholder
     * entry at index 0 of each list.
     */
    private AgendamentoParametroResponse agendamentoParametroResponse;
    private ArrayAdapter adapterMotivo;
    /**
     * Appointment id copied by mostrarValores and sent as agendamentoId in the update request.
     */
    private Long agendamentoId;
    private LoginResponse loginResponse;
    /**
     * Workshop sent on update. It starts as the appointment's current workshop and is replaced by
     * the one returned from the map screen.
     */
    private OficinaDetalheResponse oficinaSelecionada;

    /**
     * Request code for the map screen in workshop-selection mode, matched in onActivityResult.
     */
    private static final int ACTION_OFICINA = 11;

    /**
     * Non-null while a request is in flight. carregarMotivosSituacoes, registrarEntrada,
     * registrarSaida and atualizarInformacoes each return early when it is set, so only one
     * request of any kind runs at a time.
     */
    private RequestManager requestManager = null;
    /**
     * Shared by entry, exit and update requests. It is built in createRestListener, so it is null
     * until fimCreateView has run.
     */
    private InterfaceRestRequest<AgendamentoResponse> interfaceRestRequestAgendamentoResponse;
    /**
     * Callback for the reasons-and-situations request started by carregarMotivosSituacoes. Every
     * path ends by hiding the loading view and clearing requestManager.
     */
    private InterfaceRestRequest<AgendamentoParametroResponse> interfaceRestRequestAgendamentoParametroResponse = new InterfaceRestRequest<AgendamentoParametroResponse>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // The screen was left while the request was pending: only the loading state ends.
            if (getActivity() == null) {
                showProgressMotivoSituacao(false);
                requestManager = null;
                return;
            }
            Log.e("RequestAgendamentParam", getString(R.string.log_erro_requisicao) + error.getMessage());
            // An UnknownHostException as the cause means the server host could not be resolved.
            // That case gets its own message, and any other error shows the generic one.
            if(error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
            } else {
                TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
            }

            showProgressMotivoSituacao(false);
            // The reason label is shown again after a failure.
            mostrarTextViewMotivoSituacao(true);
            requestManager = null;
        }

        @Override
        public void onResponse(GenericRestObject<AgendamentoParametroResponse> response) {
            if (getActivity() == null) {
                showProgressMotivoSituacao(false);
                requestManager = null;
                return;
            }
            // Data is kept only when the server sent some. An empty reply is logged with its
            // message, and the spinner stays hidden.
            if(response.getData() != null) {
                agendamentoParametroResponse = response.getData();
                populaSpinners();
            } else {
                Log.i("RequestAgendamentParam", getString(R.string.log_info_requisicao) + response.getMessage());
                mostrarTextViewMotivoSituacao(true);
            }
            showProgressMotivoSituacao(false);
            requestManager = null;
        }
    };

    /**
     * Passes the layout resource to GenericFragment, which inflates it.
     */
    public FragmentAcompanhamentoAtendimento() {
        super(R.layout.fragment_acompanhamento_atendimento);
    }

    /**
     * Looks up every widget from the inflated view, then adds the two floating buttons to the
     * menu.
     */
    @Override
    public void mapearComponentes() {

        cardAtualizacoes = (CardView) getFragmentView().findViewById(R.id.card_atualizacoes);
        textViewMotivoSituacaoAtualizar = (TextView) getFragmentView().findViewById(R.id.text_view_motivo_situacao_atualizar);
        editTextDataDeAgendamentoAtualizar = (EditText) getFragmentView().findViewById(R.id.edit_text_data_de_agendamento_atualizar);
        editTextKmAnteriorAtualizar = (EditText) getFragmentView().findViewById(R.id.edit_text_km_anterior_atualizar);
        editTextKmAtualAtualizar = (EditText) getFragmentView().findViewById(R.id.edit_text_km_atual_atualizar);
        editTextSolicitacaoAtualizar = (EditText) getFragmentView().findViewById(R.id.edit_text_solicitacao_atualizar);
        editTextOficinaAtualizar = (EditText) getFragmentView().findViewById(R.id.edit_text_oficina_atualizar);
        spinnerMotivoAtualizar = (Spinner) getFragmentView().findViewById(R.id.spinner_motivo_do_agendamento_atualizar);

        progressBarMotivoSituacaoAtualizar = (ProgressBar) getFragmentView().findViewById(R.id.progress_motivo_situacao_atualizar);
        linearLayoutMotivoSituacaoAtualizar = (LinearLayout) getFragmentView().findViewById(R.id.linear_layout_motivo_situacao_atualizar);

        atualizarInformacoes = (Button) getFragmentView().findViewById(R.id.button_atualizar_informacoes_atualizar);

        // The label and spinner start hidden while the reasons load. carregarMotivosSituacoes has
        // to run after the progress bar and its layout are looked up, because it shows the
        // progress right away.
        mostrarTextViewMotivoSituacao(false);
        mostrarSpinners(false);
        carregarMotivosSituacoes();


        editTextNome = (EditText) getFragmentView().findViewById(R.id.edit_text_nome);
        editTextTelefone = (EditText) getFragmentView().findViewById(R.id.edit_text_telefone);
        editTextEmail = (EditText) getFragmentView().findViewById(R.id.edit_text_email);
        editTextAnoFabMod = (EditText) getFragmentView().findViewById(R.id.edit_text_ano_fab_mod);
        editTextCor = (EditText) getFragmentView().findViewById(R.id.edit_text_cor);
        editTextKm = (EditText) getFragmentView().findViewById(R.id.edit_text_km);
        editTextMarcacaoTroca = (EditText) getFragmentView().findViewById(R.id.edit_text_marcacao_troca);
        editTextDataCompra = (EditText) getFragmentView().findViewById(R.id.edit_text_data_compra);

        editTextAtendimento = (EditText) getFragmentView().findViewById(R.id.edit_text_atendimento);
        editTextStatus = (TextView) getFragmentView().findViewById(R.id.edit_text_status);
        // Clearing the key listener stops typing from changing the status text.
        editTextStatus.setKeyListener(null);
        editTextDataAbertura = (EditText) getFragmentView().findViewById(R.id.edit_text_data_abertura);
        editTextDataAgendamento = (EditText) getFragmentView().findViewById(R.id.edit_text_data_agendamento);
        editTextKmAbertura = (EditText) getFragmentView().findViewById(R.id.edit_text_km_abertura);
        editTextKmAtual = (EditText) getFragmentView().findViewById(R.id.edit_text_km_atual);
        editTextOficina = (EditText) getFragmentView().findViewById(R.id.edit_text_oficina);

        floatActionButtonRegistrarSaida = createFloatActionButton("Registrar Saída", R.drawable.icone_registrar_saida);
        floatActionButtonRegistrarEntrada = createFloatActionButton("Registrar Entrada", R.drawable.icone_registrar_entrada);

        addFloatingButton(floatActionButtonRegistrarEntrada, 0);
        addFloatingButton(floatActionButtonRegistrarSaida, 1);
    }

    /**
     * Takes the workshop picked on the map screen and shows its name. Any other request code or a
     * cancelled result is ignored.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ACTION_OFICINA && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if(extras != null && extras.containsKey("oficinaSelecionada")) {
                // Replaces the workshop seeded by mostrarValores, so the next update sends the
                // newly picked workshop id.
                oficinaSelecionada = (OficinaDetalheResponse) extras.getSerializable("oficinaSelecionada");
                if(oficinaSelecionada != null) {
                    editTextOficinaAtualizar.setText(oficinaSelecionada.getEstabelecimento());
                    editTextOficinaAtualizar.requestFocus();
                }
            }
        }
    }

    private void mostrarTextViewMotivoSituacao(boolean mostrar) {
        textViewMotivoSituacaoAtualizar.setVisibility(mostrar ? View.VISIBLE:View.GONE);
    }

    private void mostrarSpinners(boolean mostrar) {
        spinnerMotivoAtualizar.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the reason area between the progress bar and its layout through ComponenteUtil.
     */
    private void showProgressMotivoSituacao(final boolean show) {
        ComponenteUtil.showProgress(getActivity(), show, progressBarMotivoSituacaoAtualizar, linearLayoutMotivoSituacaoAtualizar);
    }

    /**
     * Fetches the reason and situation lists with no request body. It reuses the busy flag, so
     * while this loads, entry, exit and update clicks do nothing.
     */
    private void carregarMotivosSituacoes() {
        if(requestManager != null) {
            return;
        }

        mostrarTextViewMotivoSituacao(false);
        showProgressMotivoSituacao(true);

        // The server address is stored in private shared preferences, with an empty string as the
        // default. URLTFleet turns it into a Param whose isHttps picks both the RequestManager
        // instance and the queue.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");

        Param param = URLTFleet.stringToUrlTFleet(url);
        requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        requestManager.addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_CONSULTA_PARAMENTROS_ATENDIMENTO, null, interfaceRestRequestAgendamentoParametroResponse), param.isHttps());
    }

    /**
     * Binds the reasons to the spinner and preselects the appointment's current reason. It reads
     * agendamentoConsultaResponse, so that field must already be set by fimCreateView when the
     * response arrives.
     */
    private void populaSpinners() {
        if(agendamentoParametroResponse != null) {
            AgendamentoParametroMotivoResponse motivoPadrao = AgendamentoParametroMotivoResponse.builder().motivo(getString(R.string.campo_spinner_motivo)).build();
            // The placeholder sits at index 0 of the server's own list, pushing real reasons to
            // index 1 and up. atualizacaoValida rejects it by comparing its text with "Motivo do
            // agendamento".
            agendamentoParametroResponse.getAgendamentoMotivos().add(0, motivoPadrao);
            adapterMotivo = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, agendamentoParametroResponse.getAgendamentoMotivos());
            adapterMotivo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMotivoAtualizar.setAdapter(adapterMotivo);

            AgendamentoParametroSituacaoResponse agendamentoParametroSituacaoResponse = AgendamentoParametroSituacaoResponse.builder().situacao(getString(R.string.campo_spinner_situacao)).build();
            // The situation list gets its placeholder at index 0 the same way, shifting the server
            // entries by one.
            agendamentoParametroResponse.getAgendamentoSituacoes().add(0, agendamentoParametroSituacaoResponse);

            mostrarSpinners(true);

            // Finds the first reason whose name equals the appointment type, ignoring case. For
            // example, with the list [placeholder, "Revisao", "Pneu"] and type "pneu", i reaches 2
            // and that row is selected. With no match the selection stays on the placeholder.
            int i = 0;
            for(AgendamentoParametroMotivoResponse motivo : agendamentoParametroResponse.getAgendamentoMotivos()) {
                if(motivo.getMotivo().equalsIgnoreCase(agendamentoConsultaResponse.getTipo())) {
                    spinnerMotivoAtualizar.setSelection(i);
                    break;
                }
                i++;
            }

        } else {
            mostrarSpinners(false);
        }
    }

    /**
     * Attaches click handlers. Each floating button closes the menu with animation before starting
     * its request.
     */
    @Override
    public void mapearAcoesComponentes() {

        floatActionButtonRegistrarSaida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFloatActionMenu().toggle(true);
                registrarSaida();
            }
        });

        floatActionButtonRegistrarEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFloatActionMenu().toggle(true);
                registrarEntrada();
            }
        });

        editTextDataDeAgendamentoAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens only when the field already has focus, and it writes the
                // chosen value into that field.
                if(v.hasFocus()) {
                    DateTimePickerUtil.show(getActivity(), "Data de Agendamento", editTextDataDeAgendamentoAtualizar);
                }
            }
        });

        editTextOficinaAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String permiteAlterarFornecedor = TFleetSingleton.getPermiteAlterarFornecedor();

                // Only the flag value "V" (any case) allows picking another workshop. Null, empty
                // or any other value shows the no-permission message instead.
                if(permiteAlterarFornecedor != null && !permiteAlterarFornecedor.isEmpty() && permiteAlterarFornecedor.equalsIgnoreCase("V")) {
                    abrirMapa();
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_alterar_fornecedor), Toast.LENGTH_SHORT);
                }
            }
        });

        atualizarInformacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Updating needs a permissions map that contains the value "alterar_atendimento".
                // A null or empty map counts as no permission.
                if(TFleetSingleton.getPermissoes() == null || TFleetSingleton.getPermissoes().size() <= 0 || !TFleetSingleton.getPermissoes().containsValue("alterar_atendimento")) {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_alterar_atendimento), Toast.LENGTH_SHORT);
                } else {
                    atualizarInformacoes();
                }
            }
        });
    }

    /**
     * Opens the map screen in workshop-selection mode. The result comes back to onActivityResult
     * under ACTION_OFICINA.
     */
    void abrirMapa() {
        Intent i = new Intent(getActivity(), ActivityMapa.class);
        i.putExtra("modo_selecionar_oficina", true);
        startActivityForResult(i, ACTION_OFICINA);
    }

    /**
     * Opens the main screen with the new-service extra, using request code 12, which
     * onActivityResult does not handle.
     */
    private void abrirAtendimento() {
        Intent i = new Intent(getActivity(), ActivityMain.class);
        i.putExtra("novo_atendimento", true);
        startActivityForResult(i, 12);
    }

    @Override
    public void acaoOnClick(View v) {

    }

    /**
     * Runs after the view is created. It reads the login, builds the request callback and fills
     * the fields from the "agendamento" argument.
     */
    @Override
    public void fimCreateView() {

        setTitulo("Acompanhamento de Atendimento");

        // The login supplies funcionarioId and placa for the update request.
        loginResponse = TFleetSingleton.getInstance(getActivity()).getAuth().getLogin();

        // Must run before any entry, exit or update request, because those pass
        // interfaceRestRequestAgendamentoResponse to RestRequest.call.
        createRestListener();

        agendamentoConsultaResponse = (AgendamentoConsultaResponse) getArguments().getSerializable("agendamento");

        mostrarValores();

        // A true "isHistorico" argument hides both the floating menu and the update card, so past
        // appointments are view-only. Without the key, both keep their layout visibility.
        if(getArguments() != null && getArguments().containsKey("isHistorico")) {
            if((Boolean)getArguments().getSerializable("isHistorico")) {
                getFloatActionMenu().setVisibility(View.GONE);
                cardAtualizacoes.setVisibility(View.GONE);
            } else {
                getFloatActionMenu().setVisibility(View.VISIBLE);
                cardAtualizacoes.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the callback shared by entry, exit and update requests.
     */
    private void createRestListener() {
        interfaceRestRequestAgendamentoResponse = new InterfaceRestRequest<AgendamentoResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // As in onResponse, a screen already left has nothing to show.
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }
                Log.e("RequestAgendamento", getString(R.string.log_erro_requisicao) + error.getMessage());
                if(error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                // Hides the general progress shown by registrarEntrada and registrarSaida.
                showProgress(false);
                requestManager = null;
            }

            @Override
            public void onResponse(GenericRestObject<AgendamentoResponse> response) {
                // The dialog, the refresh, hiding the progress and clearing the busy flag all need
                // an attached activity. A null message shows the generic text.
                if(response != null && getActivity() != null) {
                    DialogUtil.getOkAlertDialog(getActivity(),"Acompanhamento de atendimento", (! TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.erro_nao_foi_possivel)) ).show();

                    Log.i("RequestAgendamento", getString(R.string.log_info_requisicao) + response.getMessage());
                    // On a successful status the host activity reloads the appointment list. The
                    // cast needs the fragment to be hosted by ActivityMain.
                    if(response.getStatus()) {
                        ((ActivityMain)getActivity()).requisitarAtendimento(true);
                    }
                    showProgress(false);
                    requestManager = null;
                }
            }
        };
    }

    /**
     * Sends an entry for the appointment, with the current time as the entry date and no exit
     * date.
     */
    private void registrarEntrada() {
        if(requestManager != null) {
            return;
        }

        showProgress(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");

        Param param = URLTFleet.stringToUrlTFleet(url);
        requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        // The same web-service method serves both entry and exit. The position of the non-null
        // date in AgendamentoEntradaSaidaRequest tells them apart: second argument for entry.
        requestManager.addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_ATENDIMENTO_ENTRADA_SAIDA, new AgendamentoEntradaSaidaRequest(agendamentoConsultaResponse.getAgendamentoId(), new Date(), null), interfaceRestRequestAgendamentoResponse), param.isHttps());
    }

    /**
     * Sends an exit: the entry date is null and the current time fills the third argument.
     */
    private void registrarSaida() {
        if(requestManager != null) {
            return;
        }

        showProgress(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");

        Param param = URLTFleet.stringToUrlTFleet(url);
        requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        requestManager.addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_ATENDIMENTO_ENTRADA_SAIDA, new AgendamentoEntradaSaidaRequest(agendamentoConsultaResponse.getAgendamentoId(), null, new Date()), interfaceRestRequestAgendamentoResponse), param.isHttps());
    }

    /**
     * Fills both field groups from the appointment. Null or empty values become empty text, and
     * nothing is filled when no appointment was passed.
     */
    private void mostrarValores() {
        //Valores

        if(agendamentoConsultaResponse != null) {

            agendamentoId = agendamentoConsultaResponse.getAgendamentoId();

            editTextNome.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getUsuario()) ? "" : agendamentoConsultaResponse.getUsuario()));
            editTextTelefone.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getTelefone()) ? "" : FormatterUtil.telefone(agendamentoConsultaResponse.getTelefone())));
            editTextEmail.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getEmail()) ? "" : agendamentoConsultaResponse.getEmail()));
            editTextAnoFabMod.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getAno()) ? "" : agendamentoConsultaResponse.getAno()));
            editTextCor.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getCor()) ? "" : agendamentoConsultaResponse.getCor()));
            editTextKm.setText((agendamentoConsultaResponse.getKmVeiculo() == null) ? "" : FormatterUtil.quilometragem(agendamentoConsultaResponse.getKmVeiculo()));
            editTextMarcacaoTroca.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getMarcacaoTroca()) ? "" : agendamentoConsultaResponse.getMarcacaoTroca()));
            editTextDataCompra.setText((agendamentoConsultaResponse.getDataCompra() == null) ? "" : FormatterUtil.data(agendamentoConsultaResponse.getDataCompra()));

            editTextAtendimento.setText((agendamentoConsultaResponse.getAgendamentoId() == null) ? "" : agendamentoConsultaResponse.getAgendamentoId() + "");
            // The lazy regex removes every run of characters up to and including an underscore.
            // For example, "STATUS_EM_ANDAMENTO" loses "STATUS_" and then "EM_", leaving
            // "ANDAMENTO".
            editTextStatus.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getStatus()) ? "" : agendamentoConsultaResponse.getStatus().replaceAll("(.*?)_", "")));
            editTextDataAbertura.setText((agendamentoConsultaResponse.getCadastro() == null) ? "" : FormatterUtil.data(agendamentoConsultaResponse.getCadastro()));
            editTextDataAgendamento.setText((agendamentoConsultaResponse.getAgendamento() == null) ? "" : FormatterUtil.data(agendamentoConsultaResponse.getAgendamento()));
            editTextKmAbertura.setText((agendamentoConsultaResponse.getKmAbertura() == null) ? "" : FormatterUtil.quilometragem(agendamentoConsultaResponse.getKmAbertura()));
            editTextKmAtual.setText((agendamentoConsultaResponse.getKmAtual() == null) ? "" : FormatterUtil.quilometragem(agendamentoConsultaResponse.getKmAtual()));
            editTextOficina.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getOficina()) ? "" : agendamentoConsultaResponse.getOficina()));

            // Seeds the workshop with the appointment's current id and name, so an update without
            // a new map pick still sends the existing workshop.
            oficinaSelecionada = OficinaDetalheResponse.builder().oficinaId(agendamentoConsultaResponse.getOficinaId()).estabelecimento(agendamentoConsultaResponse.getOficina()).build();

            editTextDataDeAgendamentoAtualizar.setText((agendamentoConsultaResponse.getAgendamento() == null) ? "" : FormatterUtil.data(agendamentoConsultaResponse.getAgendamento()));
            // The editable kilometre fields get plain digits from String.valueOf, the form that
            // Long.parseLong in atualizarInformacoes reads back.
            editTextKmAnteriorAtualizar.setText((agendamentoConsultaResponse.getKmAbertura() == null) ? "" : String.valueOf(agendamentoConsultaResponse.getKmAbertura()));
            editTextKmAtualAtualizar.setText((agendamentoConsultaResponse.getKmAtual() == null) ? "" : String.valueOf(agendamentoConsultaResponse.getKmAtual()));
            // setText takes the request text directly, without the empty-string fallback used by
            // the other fields.
            editTextSolicitacaoAtualizar.setText(agendamentoConsultaResponse.getSolicitacao());

            editTextOficinaAtualizar.setText((TextUtils.isEmpty(agendamentoConsultaResponse.getOficina()) ? "" : agendamentoConsultaResponse.getOficina()));
        }
    }

    /**
     * Builds the update request from the edited fields and sends it. It does nothing while another
     * request is pending or when validation fails.
     */
    void atualizarInformacoes() {
        if(requestManager != null) {
            return;
        }

        // Validation runs before any parsing, so empty fields never reach FormatterUtil.data or
        // Long.parseLong.
        if(!atualizacaoValida()) {
            return;
        }

        // Date text goes back through FormatterUtil.data, and the reason id comes from the
        // selected spinner row. The kilometre fields are only checked for non-empty text, so
        // Long.parseLong throws NumberFormatException on anything that is not a whole number. A
        // workshop with a null id is sent as 0L.
        AgendamentoRequest agendamentoRequest = AgendamentoRequest.builder()
                    .funcionarioId(loginResponse.getFuncionarioId())
                    .agendamentoId(agendamentoId)
                    .agendamento(FormatterUtil.data(editTextDataDeAgendamentoAtualizar.getText().toString()))
                    .agendamentoMotivoId(((AgendamentoParametroMotivoResponse)spinnerMotivoAtualizar.getSelectedItem()).getAgendamentoMotivoId())
                    .kmAtual(Long.parseLong(editTextKmAtualAtualizar.getText().toString()))
                    .kmAnterior(Long.parseLong(editTextKmAnteriorAtualizar.getText().toString()))
                    .solicitacao(editTextSolicitacaoAtualizar.getText().toString())
                    .oficinaId(oficinaSelecionada.getOficinaId() != null ? oficinaSelecionada.getOficinaId() : 0L)
                    .placa(loginResponse.getPlaca())
                    .odometro(false)
                    .build();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");

        // Param.getNome picks the web-service method. Any of three configuration names, ignoring
        // case, sends to a separate update method, and all others use WS_ATENDIMENTO. Both send
        // the same request body and callback.
        Param param = URLTFleet.stringToUrlTFleet(url);
        requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        if((param.getNome().equalsIgnoreCase("clientex") || param.getNome().equalsIgnoreCase("hmlspp"))|| param.getNome().equalsIgnoreCase("devp")) {
            requestManager.addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_ATENDIMENTO_PFIZER, agendamentoRequest, interfaceRestRequestAgendamentoResponse), param.isHttps());
        }else {
            requestManager.addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_ATENDIMENTO, agendamentoRequest, interfaceRestRequestAgendamentoResponse), param.isHttps());
        }
    }

    /**
     * Checks every required update field and marks each failing one. There is no early return, so
     * all errors show at once, and the result is true only when every check passes.
     */
    boolean atualizacaoValida() {
        boolean result = true;

        if(editTextDataDeAgendamentoAtualizar.getText() != null && !editTextDataDeAgendamentoAtualizar.getText().toString().isEmpty()) {
            editTextDataDeAgendamentoAtualizar.setError(null);
        } else {
            result = false;
            editTextDataDeAgendamentoAtualizar.setError("Campo obrigatório!");
        }

        // getSelectedItem is null when no adapter has been set, for example when the reason list
        // failed to load, so that case also fails. The placeholder text must equal "Motivo do
        // agendamento" to be rejected here.
        AgendamentoParametroMotivoResponse motivo = (AgendamentoParametroMotivoResponse)spinnerMotivoAtualizar.getSelectedItem();
        if(motivo != null && !motivo.getMotivo().equalsIgnoreCase("Motivo do agendamento")) {
            textViewMotivoSituacaoAtualizar.setVisibility(View.GONE);
        } else {
            result = false;
            textViewMotivoSituacaoAtualizar.setText("Campo obrigatório!");
            textViewMotivoSituacaoAtualizar.setVisibility(View.VISIBLE);
        }

        if(editTextKmAnteriorAtualizar.getText() != null && !editTextKmAnteriorAtualizar.getText().toString().isEmpty()) {
            editTextKmAnteriorAtualizar.setError(null);
        } else {
            result = false;
            editTextKmAnteriorAtualizar.setError("Campo obrigatório!");
        }

        if(editTextKmAtualAtualizar.getText() != null && !editTextKmAtualAtualizar.getText().toString().isEmpty()) {
            editTextKmAtualAtualizar.setError(null);
        } else {
            result = false;
            editTextKmAtualAtualizar.setError("Campo obrigatório!");
        }

        if(editTextSolicitacaoAtualizar.getText() != null && !editTextSolicitacaoAtualizar.getText().toString().isEmpty()) {
            editTextSolicitacaoAtualizar.setError(null);
        } else {
            result = false;
            editTextSolicitacaoAtualizar.setError("Campo obrigatório!");
        }


        // An empty workshop is an error only when the user may change it ("V"). Without that
        // permission the field cannot be filled from the map, so empty is accepted and any old
        // error is cleared.
        if(editTextOficinaAtualizar.getText() != null && !editTextOficinaAtualizar.getText().toString().isEmpty()) {
            editTextOficinaAtualizar.setError(null);
        } else {
            String permiteAlterarFornecedor = TFleetSingleton.getPermiteAlterarFornecedor();

            if(permiteAlterarFornecedor != null && !permiteAlterarFornecedor.isEmpty() && permiteAlterarFornecedor.equalsIgnoreCase("V")) {
                result = false;
                editTextOficinaAtualizar.setError("Campo obrigatório!");
            } else {
                editTextOficinaAtualizar.setError(null);
            }
        }

        return result;
    }



}
