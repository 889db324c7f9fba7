/*
 * Collects an appointment request: date, reason, status, previous and current odometer, request
 * text, an optional workshop, and file and image attachments. It validates the request and posts
 * it to the web service. mapearComponentes builds the two horizontal attachment lists and the
 * floating buttons, then requests alerts for the vehicle. mapearAcoesComponentes wires the
 * listeners, creates the REST callbacks and loads the reasons and statuses that fill the two
 * spinners. fimCreateView keeps the logged-in data that validation and the request read.
 * acaoOnClick disables the action button and calls atribuirValores, and its failure paths and
 * callbacks enable it again.
 */
package com.evdevan.apptfleet.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.utils.BitmapUtil;
import com.evdevan.apptfleet.utils.ComponenteUtil;
import com.evdevan.apptfleet.utils.DateTimePickerUtil;
import com.evdevan.apptfleet.utils.DateUtil;
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.utils.FormatterUtil;
import com.evdevan.apptfleet.utils.PickerUtil;
import com.evdevan.apptfleet.utils.UriUtil;
import com.evdevan.apptfleet.utils.ZipUtil;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.ActivityMapa;
import com.evdevan.apptfleet.view.adapters.AdapterAnexo;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Anexo;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.request.AgendamentoRequest;
import com.evdevan.apptfleet.vo.server.request.AlertaRequest;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroMotivoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroSituacaoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoResponse;
import com.evdevan.apptfleet.vo.server.response.AlertaResponse;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentAbrirAtendimento extends GenericFragment implements InterfaceFragment {

    private static final String TAG = FragmentAbrirAtendimento.class.getSimpleName();

    /**
     * ACTION_ANEXO and ACTION_IMAGEM go through PickerUtil.getRequestCode before use, while
     * ACTION_OFICINA is the map screen's request code as it is. onActivityResult routes by these
     * codes, so the mapped codes and 11 must stay distinct.
     */
    private static final int ACTION_ANEXO = 0;
    private static final int ACTION_IMAGEM = 1;
    private static final int ACTION_OFICINA = 11;

    /**
     * Set in fimCreateView and read by the odometer checks, mostrarValores and the request built
     * in atribuirValores, so it must be set before the form is submitted.
     */
    private LoginResponse loginResponse;

    private LinearLayout linearLayoutMotivoSituacao;
    private EditText editTextDataDeAgendamento;
    private EditText editTextKmAnterior;
    private EditText editTextKmAtual;
    private EditText editTextSolicitacao;
    private EditText editTextOficina;
    /**
     * Holds the reason and status lists from the parameter service; populaSpinners inserts a
     * prompt entry at index 0 of each list.
     */
    private AgendamentoParametroResponse agendamentoParametroResponse;
    /**
     * Filled by the alert callback when the server reports success.
     */
    private AlertaResponse alertaResponse;
    private TextView textViewMotivoSituacao;
    /**
     * Points at the spinner row that was last marked as missing; it stays null until a spinner
     * check fails, which is why its error is cleared behind a null check.
     */
    private TextView textViewError;
    private Spinner spinnerMotivo;
    private Spinner spinnerSituacao;
    private ArrayAdapter adapterMotivo;
    private ArrayAdapter adapterSituacao;
    private ProgressBar progressBarMotivoSituacao;
    private FloatingActionButton floatActionButtonAnexos;
    private FloatingActionButton floatActionButtonOficinas;
    private FloatingActionButton floatActionButtonImagens;
    private RecyclerView recyclerViewImagens;
    private RecyclerView recyclerViewAnexos;
    /**
     * New items are inserted at index 0, so the newest attachment shows first and is also first
     * when the paths are compressed.
     */
    private List<Anexo> listaImagens = new ArrayList<>();
    private List<Anexo> listaAnexos = new ArrayList<>();
    private AdapterAnexo adapterImagens;
    private AdapterAnexo adapterAnexos;
    /**
     * Parsed from the date field on each submit; null means the text was empty or could not be
     * parsed.
     */
    private Date dateAgendamento;
    /**
     * Set from the map screen's result; while it is null the request carries 0L as the workshop
     * id.
     */
    private OficinaDetalheResponse oficinaSelecionada;

    /**
     * Reassigned before each request is queued, and each callback in this class sets it back to
     * null when it finishes.
     */
    private RequestManager requestManager = null;

    /**
     * Both callbacks are built in createRestListener, which must run before any request that takes
     * them is queued; otherwise a null callback would be handed to RestRequest.call.
     */
    private InterfaceRestRequest<AgendamentoParametroResponse> interfaceRestRequestAgendamentoParametroResponse;
    private InterfaceRestRequest<AgendamentoResponse> interfaceRestRequestAgendamentoResponse;

    public FragmentAbrirAtendimento() {
        super(R.layout.fragment_abrir_atendimento);
    }

    @Override
    public void mapearComponentes() {

        recyclerViewImagens = (RecyclerView) getFragmentView().findViewById(R.id.recycler_view_imagens);
        // Both lists scroll horizontally, so attachments appear in a single row.
        recyclerViewImagens.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAnexos = (RecyclerView) getFragmentView().findViewById(R.id.recycler_view_anexos);
        recyclerViewAnexos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        adapterImagens = new AdapterAnexo(getActivity(), listaImagens);
        adapterAnexos = new AdapterAnexo(getActivity(), listaAnexos);

        // One divider instance is shared by both recycler views.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(getActivity())
                .color(Color.LTGRAY)
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build();

        recyclerViewImagens.addItemDecoration(decoration);
        recyclerViewAnexos.addItemDecoration(decoration);
        recyclerViewImagens.setAdapter(adapterImagens);
        recyclerViewAnexos.setAdapter(adapterAnexos);

        textViewMotivoSituacao = (TextView) getFragmentView().findViewById(R.id.text_view_motivo_situacao);
        // The retry text stays hidden until the parameter request fails or returns no data.
        mostrarTextViewMotivoSituacao(false);

        editTextDataDeAgendamento = (EditText) getFragmentView().findViewById(R.id.edit_text_data_de_agendamento);
        editTextKmAnterior = (EditText) getFragmentView().findViewById(R.id.edit_text_km_anterior);
        editTextKmAtual = (EditText) getFragmentView().findViewById(R.id.edit_text_km_atual);
        editTextSolicitacao = (EditText) getFragmentView().findViewById(R.id.edit_text_solicitacao);
        editTextOficina = (EditText) getFragmentView().findViewById(R.id.edit_text_oficina);
        spinnerMotivo = (Spinner) getFragmentView().findViewById(R.id.spinner_motivo_do_agendamento);
        spinnerSituacao = (Spinner) getFragmentView().findViewById(R.id.spinner_situacao_do_agendamento);
        // The spinners stay hidden until populaSpinners receives both lists.
        mostrarSpinners(false);
        progressBarMotivoSituacao = (ProgressBar) getFragmentView().findViewById(R.id.progress_motivo_situacao);
        linearLayoutMotivoSituacao = (LinearLayout) getFragmentView().findViewById(R.id.linear_layout_motivo_situacao);

        floatActionButtonAnexos = createFloatActionButton("Anexos", R.drawable.icone_anexos);
        floatActionButtonOficinas = createFloatActionButton("Oficina", R.drawable.icone_oficina);
        floatActionButtonImagens = createFloatActionButton("Imagens", R.drawable.icone_foto);

        // The second argument is the position given to addFloatingButton for each menu entry.
        addFloatingButton(floatActionButtonAnexos, 0);
        addFloatingButton(floatActionButtonOficinas, 1);
        addFloatingButton(floatActionButtonImagens, 2);

        // The alert request starts as soon as the views exist; it assigns requestManager, which
        // carregarMotivosSituacoes reassigns shortly after.
        chamaUrlAlertaAtendimento();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PickerUtil.getRequestCode(ACTION_ANEXO)) {
            openFilePickerAnexo();
        }

        if (requestCode == PickerUtil.getRequestCode(ACTION_IMAGEM)) {
            openFilePickerImagem();
        }
    }

    /**
     * Starts a picker for any file type. The chosen path comes back in onActivityResult under the
     * "result_file_path" extra.
     */
    private void openFilePickerAnexo() {
        Intent intentPicker = PickerUtil.getIntentAllFilesPicker(getActivity());
        if (intentPicker != null) {
            startActivityForResult(intentPicker, PickerUtil.getRequestCode(ACTION_ANEXO));
        }
    }

    /**
     * Starts the photo picker, whose result holds either a single Uri or a ClipData for several
     * images.
     */
    private void openFilePickerImagem() {
        Intent intentPicker = PickerUtil.getIntentPhotoPicker();
        if (intentPicker != null) {
            startActivityForResult(intentPicker, PickerUtil.getRequestCode(ACTION_IMAGEM));
        }
    }

    @Override
    public void mapearAcoesComponentes() {

        floatActionButtonAnexos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the floating menu with animation as a child button is used, so it closes
                // before the picker or map opens.
                getFloatActionMenu().toggle(true);
                openFilePickerAnexo();
            }
        });

        floatActionButtonOficinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFloatActionMenu().toggle(true);
                abrirMapa();
            }
        });

        floatActionButtonImagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFloatActionMenu().toggle(true);
                openFilePickerImagem();
            }
        });

        textViewMotivoSituacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user retry loading reasons and statuses after a failure.
                carregarMotivosSituacoes();
            }
        });

        editTextOficina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMapa();
            }
        });

        editTextDataDeAgendamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on click only when the field already has focus. A first tap
                // gains focus and opens it through the focus listener, and later taps open it
                // here, so a single tap does not open it twice.
                if (v.hasFocus()) {
                    DateTimePickerUtil.show(getActivity(), "Data de Agendamento", editTextDataDeAgendamento);
                }
            }
        });

        editTextDataDeAgendamento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DateTimePickerUtil.show(getActivity(), "Data de Agendamento", editTextDataDeAgendamento);
                }
            }
        });

        editTextDataDeAgendamento.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The date check runs only when the login flag equals "ATIVADO", ignoring case;
                // otherwise any date is kept without a check.
                if (!"ATIVADO".equalsIgnoreCase(TFleetSingleton.getInstance(getContext()).getAuth().getLogin().getStaAgendamentoInferiorMobile())) {
                    return;
                }

                // Acts only on a complete "dd/MM/yyyy HH:mm" value, which is 16 characters, for
                // example "25/12/2030 14:30". Shorter text is ignored.
                if (s.length() == 16) {

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(formatador.parse(s.toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A past date is rejected and the field is cleared. The cleared text fires
                    // this watcher again, and it stops at the length check.
                    if (cal.before(calendar)) {
                        TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_data_abertura_atendimento), 0);
                        editTextDataDeAgendamento.setText("");
                    } else {
                        // For a future date, the gap that DateUtil computes is compared with the
                        // configured time from login. A smaller gap shows the configured warning
                        // in a dialog, and the date is kept.
                        long diferenca = DateUtil.diffTime(s.toString());
                        final Integer tempo = TFleetSingleton.getInstance(getContext()).getAuth().getLogin().getTempoAgendamentoInferiorMobile();
                        final String mensagem = TFleetSingleton.getInstance(getContext()).getAuth().getLogin().getMsgAgendamentoInferiorMobile();

                        if (diferenca < tempo) {
                            DialogUtil.getOkAlertDialog(getContext(), mensagem).show();
                        }
                    }
                }
            }
        });

        // The callbacks have to exist before carregarMotivosSituacoes queues the request that uses
        // one of them.
        createRestListener();
        carregarMotivosSituacoes();

    }

    /**
     * The extra puts the map screen in workshop selection mode. Its result returns under
     * ACTION_OFICINA with the choice in the "oficinaSelecionada" extra.
     */
    private void abrirMapa() {
        Intent intent = new Intent(getActivity(), ActivityMapa.class);
        intent.putExtra("modo_selecionar_oficina", true);
        startActivityForResult(intent, ACTION_OFICINA);
    }

    /**
     * Returns true when the typed reading is below the stored one; for example, a stored 50000 and
     * a typed 49990 give true.
     */
    private boolean validaKmMenor() {
        Long kmAtual = loginResponse.getKmAtual();
        Long km = Long.parseLong(editTextKmAtual.getText().toString());

        return km < kmAtual;
    }

    /**
     * atribuirValores calls this only after checking that the current-km field is not empty, so
     * parseLong receives text. A true result means the jump is rejected.
     */
    private boolean validaKmDistancia() {
        Long kmAtual = loginResponse.getKmAtual();
        Long km = Long.parseLong(editTextKmAtual.getText().toString());
        Long vlSubtracao = km - kmAtual;


        // Rejects a jump of KM_LIMITE (20000) km or more over the stored value. For example, stored
        // 50000 and typed 70000 gives 20000 and is rejected, while 69999 passes. A typed value
        // below the stored one gives a negative difference and also passes.
        return vlSubtracao >= AplicacaoProps.KM_LIMITE;
    }

    /**
     * Hides the retry text and shows the progress bar, then posts the parameter query with no
     * body. Its callback either fills the spinners or shows the retry text again.
     */
    private void carregarMotivosSituacoes() {
        mostrarTextViewMotivoSituacao(false);
        showProgressMotivoSituacao(true);

        SharedPreferences preferences = getActivity().getSharedPreferences(
                AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

        // The server address is read from the app preferences, with an empty string as the
        // default; the other requests use the same source.
        final Param params = URLTFleet.stringToUrlTFleet(preferences.getString(
                AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

        requestManager = RequestManager.getInstance(getActivity(), params.isHttps());

        requestManager.addToRequestQueue(RestRequest.call(
                getActivity(),
                params,
                EnumMetodoWS.WS_CONSULTA_PARAMENTROS_ATENDIMENTO,
                null,
                interfaceRestRequestAgendamentoParametroResponse
        ), params.isHttps());
    }

    private void mostrarTextViewMotivoSituacao(boolean mostrar) {
        if (mostrar) {
            textViewMotivoSituacao.setVisibility(View.VISIBLE);
        } else {
            textViewMotivoSituacao.setVisibility(View.GONE);
        }
    }

    private void showProgressMotivoSituacao(final boolean show) {
        // ComponenteUtil switches between the progress bar and the reason/status layout.
        ComponenteUtil.showProgress(getActivity(), show, progressBarMotivoSituacao, linearLayoutMotivoSituacao);
    }

    private void createRestListener() {
        interfaceRestRequestAgendamentoParametroResponse = new InterfaceRestRequest<AgendamentoParametroResponse>() {
            @Override
            public void onResponse(GenericRestObject<AgendamentoParametroResponse> response) {
                // Data is present only on success. A response without data shows the retry text so
                // the user can reload.
                if (response.getData() != null) {
                    agendamentoParametroResponse = response.getData();
                    populaSpinners();
                } else {
                    Log.i("RequestAgendamentParam", getString(R.string.log_info_requisicao) + response.getMessage());
                    mostrarTextViewMotivoSituacao(true);
                }
                // The progress bar is hidden on both outcomes.
                showProgressMotivoSituacao(false);
                requestManager = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RequestAgendamentParam", getString(R.string.log_erro_requisicao) + error.getMessage());
                // An UnknownHostException as the cause gets the "server not found" message; any
                // other error gets the generic one.
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), 0);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), 0);
                }

                showProgressMotivoSituacao(false);
                // After an error the retry text is shown so the user can load again by tapping it.
                mostrarTextViewMotivoSituacao(true);
                requestManager = null;
            }
        };

        interfaceRestRequestAgendamentoResponse = new InterfaceRestRequest<AgendamentoResponse>() {
            @Override
            public void onResponse(GenericRestObject<AgendamentoResponse> response) {
                // The progress bar that atribuirValores showed is hidden before any outcome is
                // handled.
                showProgress(false);
                Log.i("RequestAgendamento", getString(R.string.log_info_requisicao) + response.getMessage());
                // On success the server message is shown and the typed reading is stored through
                // the singleton; a parse failure is only logged. Then the host, which must be an
                // ActivityMain for the cast, is asked to reload appointments.
                if (response.getStatus()) {

                    try {
                        TFleetSingleton.getInstance(getActivity()).mostrarMensagem(response.getMessage(), 0);
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).atualizaKmAtual(Long.parseLong(editTextKmAtual.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((ActivityMain) getActivity()).requisitarAtendimento(true);
                } else {

                    // This code asks for confirmation of the odometer reading. Accepting runs
                    // atribuirValores(true), which revalidates the form and sends it again with
                    // the odometer flag set; declining only closes the dialog.
                    if (response.getCode().longValue() == EnumCodRetornoWS.COLETA_KM_ODOMETRO.getCodigo()) {

                        DialogInterface.OnClickListener positivo = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                atribuirValores(true);
                            }
                        };

                        DialogInterface.OnClickListener negativo = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        };
                        DialogUtil.getAlertDialog(getActivity(), "Odômetro", response.getMessage(), 0, positivo, negativo, null).show();

                    } else if (response.getCode().longValue() == EnumCodRetornoWS.COLETA_KM_EXCEPTION.getCodigo()) {
                        editTextKmAtual.setError(response.getMessage());
                        editTextKmAtual.requestFocus();

                    } else {
                        // Any other refusal shows the server message, or the generic message when
                        // the server message is empty.
                        DialogUtil.getOkAlertDialog(
                                getActivity(),
                                "Informação",
                                !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.erro_nao_foi_possivel))
                                .show();
                    }
                    // The action button is enabled again on each refusal, so the user can edit the
                    // form and submit again.
                    enableButton();
                }
                requestManager = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RequestAgendamento", getString(R.string.log_erro_requisicao) + error.getMessage());
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), 0);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), 0);
                }

                // After a network error the progress bar is hidden and the button enabled again,
                // so the form can be resubmitted.
                showProgress(false);
                enableButton();
                requestManager = null;
            }
        };
    }

    /**
     * Both lists must be present. The prompt built from a string resource is inserted at index 0
     * of each list, and validation treats that index as "not chosen". ArrayAdapter shows each
     * entry through its toString.
     */
    private void populaSpinners() {

        if (agendamentoParametroResponse != null
                && agendamentoParametroResponse.getAgendamentoMotivos() != null
                && agendamentoParametroResponse.getAgendamentoSituacoes() != null) {

            AgendamentoParametroMotivoResponse agendMotivoResponse = AgendamentoParametroMotivoResponse.builder().motivo(getString(R.string.campo_spinner_motivo)).build();
            agendamentoParametroResponse.getAgendamentoMotivos().add(0, agendMotivoResponse);

            adapterMotivo = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, agendamentoParametroResponse.getAgendamentoMotivos());
            adapterMotivo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMotivo.setAdapter(adapterMotivo);

            AgendamentoParametroSituacaoResponse agendSituacaoResponse = AgendamentoParametroSituacaoResponse.builder().situacao(getString(R.string.campo_spinner_situacao)).build();
            agendamentoParametroResponse.getAgendamentoSituacoes().add(0, agendSituacaoResponse);


            adapterSituacao = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, agendamentoParametroResponse.getAgendamentoSituacoes());
            adapterSituacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSituacao.setAdapter(adapterSituacao);

            mostrarSpinners(true);
        } else {
            // With no adapter, each spinner reports position -1, which atribuirValores treats as
            // reasons and statuses not loaded.
            mostrarSpinners(false);
        }
    }

    /**
     * Shows the stored reading as the previous km. The request sends the stored value from
     * loginResponse, not this field's text.
     */
    private void mostrarValores() {
        editTextKmAnterior.setText(loginResponse.getKmAtual().toString());
    }

    /**
     * The odometer flag is false when called from the action button and true after the odometer
     * confirmation. The checks run in a fixed order and stop at the first failure, so only one
     * error shows at a time.
     */
    private void atribuirValores(boolean odometro) {
        View focusView = null;
        boolean cancel = false;

        // Errors from the previous attempt are cleared first.
        editTextDataDeAgendamento.setError(null);
        editTextKmAnterior.setError(null);
        editTextKmAtual.setError(null);
        editTextSolicitacao.setError(null);
        editTextOficina.setError(null);
        if (textViewError != null) {
            textViewError.setError(null);
        }

        try {
            // Any failure from FormatterUtil.data counts as no date, so the required-field error
            // shows.
            dateAgendamento = FormatterUtil.data(editTextDataDeAgendamento.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            dateAgendamento = null;
        }

        if (dateAgendamento == null) {
            editTextDataDeAgendamento.setError(getString(R.string.erro_campo_obrigatorio));
            focusView = editTextDataDeAgendamento;
            cancel = true;

        } else if (textViewMotivoSituacao.isShown() || spinnerMotivo.getSelectedItemPosition() < 0
                || spinnerSituacao.getSelectedItemPosition() < 0) {
            // This text is visible only after the parameter request failed or returned no data,
            // and the spinners have no items while it loads. Submission is blocked until the
            // user taps it and the reload succeeds.
            TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_carregar_motivos_situacoes), 1);
            focusView = textViewMotivoSituacao;
            cancel = true;

        } else if (spinnerMotivo.getSelectedItemPosition() == 0) {
            // The selected row view is edited in place, so the red required-field text shows
            // inside the spinner itself. An empty setError adds the error icon.
            textViewError = (TextView) spinnerMotivo.getSelectedView();
            textViewError.setError("");
            textViewError.setTextColor(Color.RED);
            textViewError.setText(getString(R.string.erro_campo_obrigatorio));
            focusView = textViewError;
            cancel = true;

        } else if (spinnerSituacao.getSelectedItemPosition() == 0) {
            textViewError = (TextView) spinnerSituacao.getSelectedView();
            textViewError.setError("");
            textViewError.setTextColor(Color.RED);
            textViewError.setText(getString(R.string.erro_campo_obrigatorio));
            focusView = textViewError;
            cancel = true;

        } else if (TextUtils.isEmpty(editTextKmAnterior.getText())) {
            editTextKmAnterior.setError(getString(R.string.erro_campo_obrigatorio));
            focusView = editTextKmAnterior;
            cancel = true;

        } else if (TextUtils.isEmpty(editTextKmAtual.getText())) {
            editTextKmAtual.setError(getString(R.string.erro_campo_obrigatorio));
            focusView = editTextKmAtual;
            cancel = true;

        } else if (validaKmDistancia()) {
            editTextKmAtual.setError(getString(R.string.erro_km_distancia, AplicacaoProps.KM_LIMITE));
            focusView = editTextKmAtual;
            cancel = true;

        }  else if (TextUtils.isEmpty(editTextSolicitacao.getText())) {
            editTextSolicitacao.setError(getString(R.string.erro_campo_obrigatorio));
            focusView = editTextSolicitacao;
            cancel = true;

        } else if (TextUtils.isEmpty(editTextOficina.getText())) {
            // oficina só é obrigatória quando o fornecedor estiver marcado como obrigatório ("V")
            String ocorrencia = TFleetSingleton.getObrigatoriedadeFornecedor();
            // The flag is checked for null and empty before the case-insensitive compare. With any
            // value other than "V", an empty workshop passes and 0L is sent.
            if (ocorrencia != null && !ocorrencia.isEmpty() && ocorrencia.equalsIgnoreCase("V")) {
                editTextOficina.setError(getString(R.string.erro_campo_obrigatorio));
                focusView = editTextOficina;
                cancel = true;
            }
        }

        // Each branch that sets cancel also sets focusView, so requestFocus has a view to use. The
        // button is enabled again for another try.
        if (cancel) {
            focusView.requestFocus();
            enableButton();

        } else {
            // The progress bar shows before compression, which is why the compression failure
            // branch hides it again.
            showProgress(true);

            // The arguments are employee id, date, reason id, status id, stored km, typed km,
            // request text and workshop id (0 when none). Positions above 0 hold the server
            // entries, so the casts apply.
            AgendamentoRequest agendamento = new AgendamentoRequest(
                    loginResponse.getFuncionarioId(),
                    dateAgendamento,
                    ((AgendamentoParametroMotivoResponse) spinnerMotivo.getSelectedItem()).getAgendamentoMotivoId(),
                    ((AgendamentoParametroSituacaoResponse) spinnerSituacao.getSelectedItem()).getAgendamentoSituacaoId(),
                    loginResponse.getKmAtual(),
                    Long.parseLong(editTextKmAtual.getText().toString()),
                    editTextSolicitacao.getText().toString(),
                    (oficinaSelecionada != null ? oficinaSelecionada.getOficinaId() : 0L)
            );

            // If compression throws, the user is told and nothing is sent. The file counter is
            // reset only when both compressions succeed.
            try {
                // Each list becomes a list of paths and is compressed into its own field; a field
                // stays unset when its list is empty.
                if (!listaAnexos.isEmpty()) {
                    agendamento.setBase64Anexos(ZipUtil.compress(convertAnexo(listaAnexos)));
                }
                if (!listaImagens.isEmpty()) {
                    agendamento.setBase64Imagens(ZipUtil.compress(convertAnexo(listaImagens)));
                }
                TFleetSingleton.getInstance(getActivity()).resetarContadorDeArquivos();
            } catch (IOException e) {
                e.printStackTrace();
                showProgress(false);
                enableButton();
                TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), 0);
                return;
            }

            // Plate and odometer flag are set after the constructor; the flag comes from the
            // caller.
            agendamento.setPlaca(loginResponse.getPlaca());
            agendamento.setOdometro(odometro);

            SharedPreferences preferences = getActivity().getSharedPreferences(
                    AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

            Param params = URLTFleet.stringToUrlTFleet(preferences
                    .getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

            requestManager = RequestManager.getInstance(getActivity(), params.isHttps());

            // Three environment names from the URL configuration, compared ignoring case, select a
            // separate service method. Every other name uses WS_ATENDIMENTO, and the same callback
            // handles the reply in both cases.
            if (params.getNome().equalsIgnoreCase("pfizer")
                    || params.getNome().equalsIgnoreCase("hmlspp")
                    || params.getNome().equalsIgnoreCase("devp")) {

                requestManager.addToRequestQueue(RestRequest.call(
                        getActivity(),
                        params,
                        EnumMetodoWS.WS_ATENDIMENTO_PFIZER,
                        agendamento,
                        interfaceRestRequestAgendamentoResponse
                ), params.isHttps());

            } else {
                requestManager.addToRequestQueue(RestRequest.call(
                        getActivity(),
                        params,
                        EnumMetodoWS.WS_ATENDIMENTO,
                        agendamento,
                        interfaceRestRequestAgendamentoResponse
                ), params.isHttps());
            }
        }
    }

    /**
     * Image entries carry a Uri, which UriUtil turns into a path; file entries already hold a
     * path. The output keeps the input order.
     */
    private List<String> convertAnexo(List<Anexo> arquivos) {
        List<String> anexos = new ArrayList<>();

        for (final Anexo anexo : arquivos) {

            if (anexo.getUriArquivo() != null) {
                anexos.add(UriUtil.getPath(getActivity(), anexo.getUriArquivo()));
            } else {
                anexos.add(anexo.getPathArquivo());
            }

        }
        return anexos;
    }

    private void mostrarSpinners(boolean mostrar) {
        if (mostrar) {
            spinnerMotivo.setVisibility(View.VISIBLE);
            spinnerSituacao.setVisibility(View.VISIBLE);
        } else {
            spinnerMotivo.setVisibility(View.GONE);
            spinnerSituacao.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title and the action button's label and icon, then keeps the login data and fills
     * the previous km from it.
     */
    @Override
    public void fimCreateView() {
        setTitulo("Abrir Atendimento");
        setBotaoAcaoConfig("ABRIR ATENDIMENTO", R.drawable.icone_atendimento);

        loginResponse = TFleetSingleton.getInstance(getActivity()).getAuth().getLogin();

        mostrarValores();
    }

    /**
     * The button is disabled before validation to block a second submit while one is being checked
     * or is in flight.
     */
    @Override
    public void acaoOnClick(View v) {
        disabledButton();
        atribuirValores(false);
    }

    /**
     * Intent.getClipData, used for choosing several images, needs API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A workshop result must carry the "oficinaSelecionada" extra. Its name fills the field,
        // which also clears the workshop required-field case.
        if (requestCode == ACTION_OFICINA && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("oficinaSelecionada")) {
                oficinaSelecionada = (OficinaDetalheResponse) bundle.getSerializable("oficinaSelecionada");

                if (oficinaSelecionada != null) {
                    editTextOficina.setText(oficinaSelecionada.getEstabelecimento());
                    editTextOficina.requestFocus();
                }
            }
        }

        // The picked file path is inserted first and only that row is announced to the adapter.
        if (requestCode == PickerUtil.getRequestCode(ACTION_ANEXO) && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("result_file_path");

            listaAnexos.add(0, new Anexo(path));

            adapterAnexos.notifyItemInserted(0);
        }

        if (requestCode == PickerUtil.getRequestCode(ACTION_IMAGEM) && resultCode == Activity.RESULT_OK) {
            try {
                // A single image comes back as data. Several come back as ClipData, and each item
                // is inserted at index 0, so choosing A, B, C lists C, B, A. Each bitmap is
                // oriented by BitmapUtil before storing.
                if (data.getData() != null) {
                    final Uri uri = data.getData();
                    final Bitmap bitmap = BitmapUtil.getCorrectlyOrientedImage(getActivity(), data.getData());

                    listaImagens.add(0, new Anexo(uri, bitmap));
                    adapterImagens.notifyItemInserted(0);

                } else if (data.getClipData() != null) {
                    final ClipData clipData = data.getClipData();

                    for ( int i = 0; i < clipData.getItemCount(); i++ ) {
                        final Uri uri = clipData.getItemAt(i).getUri();
                        final Bitmap bitmap = BitmapUtil.getCorrectlyOrientedImage(getActivity(), uri);

                        listaImagens.add(0, new Anexo(uri, bitmap));
                    }
                    adapterImagens.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.getOkAlertDialog(getActivity(), "Problemas ao carregar imagem!").show();
            }
        }
    }


    /**
     * Requests alerts for the vehicle plate taken from Auth, with module "F". The reply is handled
     * by a new callback from createRestAlertas.
     */
    public void chamaUrlAlertaAtendimento() {
        SharedPreferences preferences = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

        Param paramURL = URLTFleet.stringToUrlTFleet(preferences
                .getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();

        AlertaRequest alertaRequest = new AlertaRequest();
        alertaRequest.setModulo("F");
        alertaRequest.setPlaca(auth.getPlaca());

        requestManager = RequestManager.getInstance(getActivity(), paramURL.isHttps());
        requestManager.addToRequestQueue(RestRequest.call(
                getActivity(),
                paramURL,
                EnumMetodoWS.WS_ALERTAS,
                alertaRequest,
                createRestAlertas()
        ), paramURL.isHttps());


    }

    /**
     * Builds a new callback on each call. Only a reply with status true is shown; a false status
     * sets requestManager to null and shows nothing.
     */
    private InterfaceRestRequest createRestAlertas() {
        return new InterfaceRestRequest<AlertaResponse>() {

            @Override
            public void onResponse(GenericRestObject<AlertaResponse> response) {
                if (response.getStatus() == true) {
                    alertaResponse = response.getData();

                    exibeAlerta(response.getData().getAlerta());

                }
                requestManager = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("AlertaResponseAtendimento", getString(R.string.log_erro_requisicao) + error.getMessage());

                // A missing host gets the "server not found" message; other errors get the generic
                // one.
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), 0);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), 0);
                }
                requestManager = null;
            }

        };

    }

    /**
     * Shows the alert text in a dialog with a single OK button.
     */
    private void exibeAlerta(String mensagem) {
        DialogUtil.getOkAlertDialog(getActivity(), mensagem.toString()).show();
    }


}
