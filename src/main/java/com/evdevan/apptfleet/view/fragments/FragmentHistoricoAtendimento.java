/*
 * Shows the service history for the logged-in vehicle and lets the user pick how many records to
 * fetch. The layout id goes to GenericFragment, and fimCreateView then sets the title, builds the
 * REST listener and makes the first load. The requestManager field works as an in-flight flag:
 * carregarHistorico does nothing while it is non-null, and each callback clears it, so only one
 * history request runs at a time. Results fill the RecyclerView through AdapterHistorico, and a
 * tapped item is handed to ActivityMain with its agendamento id.
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.adapters.AdapterHistorico;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.server.request.AgendamentoHistoricoRequest;
import com.evdevan.apptfleet.vo.server.response.AgendamentoHistoricoItemResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoHistoricoResponse;

import java.net.UnknownHostException;
import java.util.List;

public class FragmentHistoricoAtendimento extends GenericFragment implements InterfaceFragment, AdapterHistorico.OnItemClickListener {

    /**
     * Non-null only while a history request is pending; it is set in carregarHistorico and cleared
     * on every path of both callbacks, including the early returns taken when the screen is gone.
     */
    private RequestManager requestManager = null;
    private RecyclerView recyclerViewHistorico;
    private TextView textViewNaoPossuiHistorico;
    private Spinner spinnerQuantidadeRegistros;
    private AdapterHistorico adapterHistorico;
    private InterfaceRestRequest<AgendamentoHistoricoResponse> interfaceRestRequestHistorico;

    public FragmentHistoricoAtendimento() {
        super(R.layout.fragment_historico_atendimento);
    }

    @Override
    public void mapearComponentes() {
        spinnerQuantidadeRegistros = getFragmentView().findViewById(R.id.spinner_quantidade_registros);
        // Choosing a count re-runs the query. The first position loads at once; any other position
        // first asks for confirmation, because it may take long.
        spinnerQuantidadeRegistros.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            carregarHistorico();
                        }
                    };
                    DialogInterface.OnClickListener cancelar = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling moves the spinner back to the first position, and that
                            // change comes back through onItemSelected with position 0, so the
                            // history is reloaded with the first option's count.
                            spinnerQuantidadeRegistros.setSelection(0);
                            dialog.dismiss();
                        }
                    };
                    DialogUtil.getAlertDialog(
                            getActivity(), "Atenção",
                            "Esta operação poderá levar muito tempo. " +
                                    "Confirma a consulta?", 0, confirmar, cancelar, null
                    ).show();
                } else {
                    carregarHistorico();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.recyclerViewHistorico = getFragmentView().findViewById(R.id.recycler_view_historico);
        this.recyclerViewHistorico.setNestedScrollingEnabled(false);
        this.textViewNaoPossuiHistorico = getFragmentView().findViewById(R.id.text_view_nao_possui_historico);

        // Hides the "no history" text until a response shows that the list really is empty.
        possuiHistorico(true);
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void acaoOnClick(View view) {

    }

    @Override
    public void fimCreateView() {
        setTitulo("Histórico de Atendimento");
        createRestListener();
        // The listener must exist before this call, because carregarHistorico hands
        // interfaceRestRequestHistorico to RestRequest.call.
        carregarHistorico();
    }

    /**
     * Builds the history request from the spinner's count, the stored server URL and the logged-in
     * user's plate and employee id, then queues it on the RequestManager for the URL's scheme.
     */
    private void carregarHistorico() {
        if (this.requestManager != null) {
            return;
        }
        showProgress(true);
        // Fallback count, kept when the selected item can't be parsed as a number. For example, a
        // selected "50" gives 50L, while a missing or non-numeric item throws, is caught, and
        // leaves 999.
        Long quantidadeRegistros = 999L;
        try {
            quantidadeRegistros = Long.valueOf((String) this.spinnerQuantidadeRegistros.getSelectedItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Param param = URLTFleet.stringToUrlTFleet(getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));
        this.requestManager = RequestManager.getInstance(getActivity(), param.isHttps());

        // Both chains expect the singleton to already hold an Auth with a login when the history
        // is loaded.
        String placa = TFleetSingleton.getInstance(getActivity()).getAuth().getPlaca();
        Long funcionarioId = TFleetSingleton.getInstance(getActivity()).getAuth().getLogin().getFuncionarioId();
        this.requestManager.addToRequestQueue(
                RestRequest.call(
                        getActivity(),
                        param,
                        EnumMetodoWS.WS_HISTORICO_ATENDIMENTO,
                        new AgendamentoHistoricoRequest(placa, funcionarioId, quantidadeRegistros),
                        interfaceRestRequestHistorico
                ),
                param.isHttps()
        );
    }

    /**
     * Only switches the empty-history text; the RecyclerView keeps whatever adapter it last had.
     */
    private void possuiHistorico(boolean possui) {
        if (possui) {
            this.textViewNaoPossuiHistorico.setVisibility(View.GONE);
        } else {
            this.textViewNaoPossuiHistorico.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Método para tratar o retorno dos dados
     */
    private void createRestListener() {
        this.interfaceRestRequestHistorico = new InterfaceRestRequest<AgendamentoHistoricoResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The screen was left while the request was pending: nothing is left to show.
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }
                Log.e("RestRequestOfic.Detalhe", getString(R.string.log_erro_requisicao) + error.getMessage());
                // The not-found text is used when the cause's class is UnknownHostException or a
                // subclass of it. No cause, or any other cause, gives the generic text.
                if ((error.getCause() != null) && (UnknownHostException.class.isAssignableFrom(error.getCause().getClass()))) {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<AgendamentoHistoricoResponse> response) {
                // The same guard as in the error path, checked before showProgress and the
                // dialogs, which need a live activity.
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }
                showProgress(false);
                // Success needs a true status and a data object. The inner test then passes only
                // when the history list is non-null and non-empty. An empty or null list shows the
                // empty-history text instead of an empty list.
                if (response.getStatus() &&
                        response.getData() != null) {
                    AgendamentoHistoricoResponse data = response.getData();
                    if (data != null &&
                            (data == null ||
                                    (
                                            data.getAgendamentoHistorico() != null &&
                                                    (!data.getAgendamentoHistorico().isEmpty())
                                    )
                            )
                            ) {
                        populaHistorico(data.getAgendamentoHistorico());
                    } else {
                        possuiHistorico(false);
                    }
                } else {
                    // Código 10: nenhum histórico encontrado
                    if (response.getCode().longValue() == EnumCodRetornoWS.AGENDAMENTO_HISTORICO_EXCEPTION.getCodigo()) {
                        possuiHistorico(false);
                    } else {
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(response.getMessage()) ?
                                response.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                    }
                }
                // Clearing the flag lets the next spinner change or reload start a new request.
                requestManager = null;
            }
        };
    }

    /**
     * Each load builds a new adapter and layout manager, so the new results replace the old list
     * rather than being appended to it.
     */
    private void populaHistorico(List<AgendamentoHistoricoItemResponse> historicoResponseList) {
        possuiHistorico(true);
        this.adapterHistorico = new AdapterHistorico(historicoResponseList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerViewHistorico.setLayoutManager(layoutManager);
        this.recyclerViewHistorico.setItemAnimator(new DefaultItemAnimator());
        this.recyclerViewHistorico.setAdapter(adapterHistorico);
    }

    /**
     * Needs ActivityMain as host; the tapped row's agendamento id is passed with false as the
     * first argument.
     */
    @Override
    public void onItemClick(AgendamentoHistoricoItemResponse agendamentoHistoricoItemResponse) {
        ((ActivityMain) getActivity()).requisitarAtendimento(false, agendamentoHistoricoItemResponse.getAgendamentoId());
    }
}
