/*
 * Lists the logged-in user's scheduled appointments. Once the view is ready, the screen sets its
 * title and action button, shows a progress indicator, and sends an appointments request. That
 * request carries the employee id, the plate and a filter with no fields set, and goes through the
 * shared request queue. interfaceAgendamentos receives the reply: it binds the returned list to
 * the RecyclerView through AdapterAtendimentos and hides the progress indicator on success, on
 * empty data and on error. The action button opens the new-appointment screen only when the user's
 * permissions contain "incluir_atendimento".
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.adapters.AdapterAtendimentos;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.model.Filtro;
import com.evdevan.apptfleet.vo.server.request.AgendamentosRequest;
import com.evdevan.apptfleet.vo.server.response.AgendamentosResponse;

public class
FragmentAgendamentos extends GenericFragment implements InterfaceFragment{

    public FragmentAgendamentos() {
        super(R.layout.fragment_atendimentos);
    }

    /**
     * Set by mapearComponentes, then given a layout manager in fimCreateView and an adapter in the
     * response callback, so both of those depend on mapearComponentes having run first.
     */
    RecyclerView atendimentos;

    @Override
    public void mapearComponentes() {

        View view = getFragmentView();

        atendimentos = (RecyclerView) view.findViewById(R.id.atendimentos_recycler_view);

        enableButton();
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void fimCreateView() {

        setTitulo("Agendamentos");
        setBotaoAcaoConfig("ABRIR ATENDIMENTO", R.drawable.icone_salvar);

        atendimentos.setLayoutManager(new LinearLayoutManager(getContext()));

        // The indicator stays visible until interfaceAgendamentos hides it in one of its three
        // exit paths.
        showProgress(true);

        // A filter built with no fields set, so the first load asks for the unfiltered list.
        Filtro f = Filtro.builder().build();

        carregarItens(f);
    }

    void carregarItens(Filtro f) {

        // The server address comes from the app's private shared preferences and is parsed into a
        // Param, whose isHttps flag is passed to both getInstance and addToRequestQueue.
        String urlStr = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
        Param param = URLTFleet.stringToUrlTFleet(urlStr);
        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();
        AgendamentosRequest req = new AgendamentosRequest();

        // The employee id comes from the login, while the plate is read from Auth itself.
        req.setCodigoFun(auth.getLogin().getFuncionarioId());
        req.setPlaca(auth.getPlaca());
        req.setFiltro(f);

        RequestManager.getInstance(getActivity(), param.isHttps()).addToRequestQueue(RestRequest.call(getActivity(), param, EnumMetodoWS.WS_AGENDAMENTOS, req, interfaceAgendamentos), param.isHttps());
    }


    InterfaceRestRequest<AgendamentosResponse> interfaceAgendamentos = new InterfaceRestRequest<AgendamentosResponse>() {
        @Override
        public void onResponse(GenericRestObject<AgendamentosResponse> response) {

            AgendamentosResponse agendamentoResponse = response.getData();

            // With no data, the list keeps whatever adapter it already had, and only the progress
            // indicator is cleared.
            if (agendamentoResponse == null) {
                showProgress(false);
                return;
            }

            // Here we are passing List of agendamentos
            AdapterAtendimentos adapterAgendamentos = new AdapterAtendimentos(getActivity(), agendamentoResponse.getAgendamentos());
            atendimentos.setAdapter(adapterAgendamentos);
            showProgress(false);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            showProgress(false);
        }
    };

    @Override
    public void acaoOnClick(View v) {
        // Permissions are matched against the map's values, so a null or empty map falls through
        // to the no-permission message.
        if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size()>0 && TFleetSingleton.getPermissoes().containsValue("incluir_atendimento")) {
            ((ActivityMain) getActivity()).abrirTela(EnumMenu.MENU_ABRIR_ATENDIMENTO, null);
        } else {
            TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_incluir_atendimento), Toast.LENGTH_SHORT);
        }
    }
}
