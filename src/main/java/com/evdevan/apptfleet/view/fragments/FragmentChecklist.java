/*
 * Loads the client's checklist reasons from the server when the screen finishes building and shows
 * them in a spinner, with a placeholder entry first. Picking a real reason shows that reason's
 * checklist items in a list that cannot scroll itself. Picking the placeholder, or picking
 * nothing, empties the list. mapearComponentes must run before carregarMotivos, because the
 * request is sent with the callback held in interfaceRestRequestMotivo. That callback fills the
 * spinner, and the spinner's selection listener refills the item list.
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.VolleyError;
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
import com.evdevan.apptfleet.view.adapters.checklist.ItemChecklistAdapter;
import com.evdevan.apptfleet.view.adapters.checklist.MotivoSpinnerAdapter;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.model.checklist.MotivoMobileModel;
import com.evdevan.apptfleet.vo.server.model.checklist.TipoChecklistModel;
import com.evdevan.apptfleet.vo.server.request.ChecklistRequest;
import com.evdevan.apptfleet.vo.server.response.ChecklistResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragmentChecklist extends GenericFragment implements InterfaceFragment {

    LinearLayout cabecalhoChecklist;
    LinearLayout cabecalhoContainerChecklist;
    LinearLayout itensContainerChecklist;
    RecyclerView itensChecklist;
    Spinner motivosChecklist;
    /**
     * Response handler for the reasons request, built in mapearComponentes and passed to the
     * request in carregarMotivos. It stays null until mapearComponentes has run.
     */
    InterfaceRestRequest interfaceRestRequestMotivo;

    public FragmentChecklist() {
        super(R.layout.fragment_checklist);
    }

    @Override
    public void mapearComponentes() {
        this.motivosChecklist = (Spinner) getFragmentView().findViewById(R.id.motivosChecklist);

        this.cabecalhoChecklist = (LinearLayout) getFragmentView().findViewById(R.id.cabecalhoChecklist);
        this.itensChecklist = (RecyclerView) getFragmentView().findViewById(R.id.itensChecklist);
        this.cabecalhoContainerChecklist = (LinearLayout) getFragmentView().findViewById(R.id.cabecalhoContainerChecklist);
        this.itensContainerChecklist = (LinearLayout) getFragmentView().findViewById(R.id.itensContainerChecklist);

        // Both overrides return false, so the RecyclerView never scrolls its own content in either
        // direction.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        itensChecklist.setLayoutManager(linearLayoutManager);

        this.motivosChecklist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner holds the placeholder, which has code -1, followed by the server's
                // reasons. Selecting position 0 gives -1 <= 0, so an empty list is shown. A reason
                // with a positive code shows its own items.
                MotivoMobileModel motivo = (MotivoMobileModel) adapterView.getSelectedItem();
                if(motivo.getCodigo() <= 0L) {
                    preencherAdapterItens(new ArrayList<TipoChecklistModel>());
                } else {
                    preencherAdapterItens(motivo.getItensChecklist());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Also clears the list when the selection is lost, so items from an earlier reason
                // are not left on screen.
                preencherAdapterItens(new ArrayList<TipoChecklistModel>());
            }

        });

        interfaceRestRequestMotivo = new InterfaceRestRequest<ChecklistResponse>() {
            @Override
            public void onResponse(GenericRestObject<ChecklistResponse> response) {
                // The spinner gets an adapter only when the server sent a reasons list. Otherwise
                // it keeps whatever it had. The progress indicator is hidden in both cases.
                if(response.getData().getMotivos() != null) {

                    //Adiciona a primeira opção
                    MotivoMobileModel motivoModel = new MotivoMobileModel();
                    // The -1 sentinel is what the selection listener's "<= 0" check treats as "no
                    // reason chosen".
                    motivoModel.setCodigo(-1L);
                    motivoModel.setDescricao(getResources().getString(R.string.checklist_motivo_selecione));
                    List<MotivoMobileModel> motivosList = new LinkedList<>();
                    motivosList.add(motivoModel);
                    // Inserting at index 1 puts every server reason after the placeholder. With a
                    // one-element list this is the same as appending.
                    motivosList.addAll(1, response.getData().getMotivos());

                    //Exibe na tela
                    MotivoSpinnerAdapter motivoAdapter = new MotivoSpinnerAdapter(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            motivosList
                    );
                    // The placeholder sits at position 0, so the spinner's first selection is the
                    // placeholder, which the listener maps to an empty item list.
                    motivosChecklist.setAdapter(motivoAdapter);
                }
                showProgress(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the progress shown in fimCreateView when the request fails. No message is
                // shown and the spinner stays as it was.
                showProgress(false);
            }
        };
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void acaoOnClick(View v) {

    }

    @Override
    public void fimCreateView() {
        setTitulo("Checklist");
        // The progress stays visible until one of the reasons callbacks hides it.
        showProgress(true, getString(R.string.load_msg_atualizando));
        carregarMotivos();
    }

    private void carregarMotivos() {

        //Carregar motivos
        Param param = URLTFleet.stringToUrlTFleet(getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL,""));
        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();
        ChecklistRequest checklistRequest = new ChecklistRequest();
        // The request carries only the client code from the logged-in user's login data.
        checklistRequest.setCodigoCli(auth.getLogin().getCodigoCliente());
        RequestManager requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        RestRequest restRequest = RestRequest.call(getActivity(), param, EnumMetodoWS.WS_CONSULTA_CHECKLIST_MOTIVOS, checklistRequest, interfaceRestRequestMotivo);
        requestManager.addToRequestQueue(restRequest, param.isHttps());
    }

    private void preencherAdapterItens (List<TipoChecklistModel> itens) {
        // A new adapter is built on every selection instead of updating the old one. The new
        // adapter then replaces the old one and is told its data changed.
        ItemChecklistAdapter itemAdapter = new ItemChecklistAdapter(itens);
        itensChecklist.setAdapter(itemAdapter);
        itensChecklist.getAdapter().notifyDataSetChanged();
    }
}
