/*
 * Loads the current notifications from the web service and lists them in a vertical RecyclerView.
 * fimCreateView starts a NotificacaoTask whose callback first shows a cancellable progress dialog.
 * In the background it builds a request from the last client, plate and employee stored in
 * SharedPreferences, queues it on Volley under TAG_VOLLEY, and polls until a response arrives or
 * the wait runs out. The Volley handlers and the polling loop share state only through the
 * isResponseCompleted and responseData arrays. postExecute shows the returned list when it has
 * entries and always hides the progress.
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.tasks.notificacao.NotificacaoTask;
import com.evdevan.apptfleet.view.adapters.notificacoes.NotificacoesAdapter;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.server.request.NotificacaoRequest;
import com.evdevan.apptfleet.vo.server.response.NotificacaoResponse;

import java.util.ArrayList;
import java.util.List;

public class FragmentNotificacoes extends GenericFragment implements InterfaceFragment {

    static final String INTENT_MODULO = "modulo";

    //Requisicao
    static final String TAG_VOLLEY = "NOTIFICACAO_TAG";
    /**
     * Parsed from the saved service URL; its isHttps() selects which request queue is used.
     */
    Param param;
    RequestManager requestManager;

    //COmponentes
    RecyclerView notificacoes;

    //Task
    NotificacaoTask notificacaoTask;

    //Controladores da requisicao compartilhados com a task
    final boolean[] isResponseCompleted = {false};
    /**
     * One-element arrays, so the anonymous handlers can change the values. isResponseCompleted is
     * set by either Volley handler and read by the polling loop; responseData starts as an empty
     * list and holds the list returned to postExecute.
     */
    final Object[] responseData = {new ArrayList<>()};

    public FragmentNotificacoes() {
        super(R.layout.fragment_notificacoes);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String urlString = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
        param = URLTFleet.stringToUrlTFleet(urlString);

        requestManager = RequestManager.getInstance(getContext(), param.isHttps());
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or by other fragments before inflating this screen's
        // menu, so only its own items show.
        menu.clear();
        inflater.inflate(R.menu.activity_menu_notificacoes, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void mapearComponentes() {
        notificacoes = (RecyclerView) getFragmentView().findViewById(R.id.notificacoesView);

        // Only the layout manager is set now; the adapter is set in postExecute, once data has
        // arrived.
        notificacoes.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void acaoOnClick(View view) {

    }

    @Override
    public void fimCreateView() {
        setTitulo(getString(R.string.campo_notificacoes));

        carregarNotificacoes();
    }

    private void carregarNotificacoes() {
        // A new task is created for each load; the field keeps the latest one so the cancel
        // listener can cancel it.
        notificacaoTask = new NotificacaoTask(getContext(), callback());
        notificacaoTask.execute();
    }

    private NotificacaoTask.Callback callback() {
        // Taken while the fragment is attached: the background step may start after the user
        // has left the screen, when getContext() is null.
        final Context context = getContext();
        return new NotificacaoTask.Callback() {

            @Override
            public void preExecute() {
                // Cleared before the request, so a true left over from an earlier load cannot end
                // this wait at once.
                isResponseCompleted[0] = false;
                // Cancelling the dialog stops the request queue, reinitializes its cache, drops
                // this screen's tagged requests and cancels the task. It also resets the shared
                // state, so a later load starts from an empty list.
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //Para todas as requisicoes
                        requestManager.getRequestQueue(param.isHttps()).stop();
                        //Limpa cache
                        requestManager.getRequestQueue(param.isHttps()).getCache().initialize();
                        //Cancela as requisicoes com a tag desta tela
                        requestManager.getRequestQueue(param.isHttps()).cancelAll(TAG_VOLLEY);
                        //Cancelando a task requisitora
                        notificacaoTask.cancel(true);
                        //Limpando qualquer variavel citada na thread
                        isResponseCompleted[0] = false;
                        responseData[0] = new ArrayList<>();
                    }
                });
            }

            @Override
            public Object background(Object... params) {
                final InterfaceRestRequest interfaceRestRequest = new InterfaceRestRequest<NotificacaoResponse>() {
                    @Override
                    public void onResponse(GenericRestObject<NotificacaoResponse> response) {
                        // A failed status or missing data leaves responseData as it was, but the
                        // request still counts as complete, so the loop stops waiting either way.
                        if (response.getStatus() && response.getData() != null) {
                            NotificacaoResponse requestResponse = response.getData();
                            responseData[0] = requestResponse.getNotificacoes();
                        }

                        isResponseCompleted[0] = true;
                    }

                    @Override
                    public void onErrorResponse(VolleyError erro) {
                        // A network or server error replaces the data with an empty list, so
                        // nothing new is shown.
                        isResponseCompleted[0] = true;
                        responseData[0] = new ArrayList<>();
                    }

                };

                //Pegando informacoes iniciais do AppTFleet
                SharedPreferences sharedPreferences = context.getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

                NotificacaoRequest notificacao = new NotificacaoRequest();
                // When nothing has been stored, the client and employee codes fall back to 0 and
                // the plate to an empty string.
                notificacao.setCodigoCli(sharedPreferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_CLIENTE, 0));
                notificacao.setPlaca(sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMA_PLACA, ""));
                notificacao.setCodigoFun(sharedPreferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_FUNCIONARIO, 0));

                String paramURL = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
                param = URLTFleet.stringToUrlTFleet(paramURL);
                // The task starts in onCreateView, before onActivityCreated sets the field, so
                // the manager is taken here too.
                requestManager = RequestManager.getInstance(context, param.isHttps());

                RestRequest llamada = RestRequest.call(context, param, EnumMetodoWS.WS_CONSULTA_NOTIFICACOES, notificacao, interfaceRestRequest);
                // The tag lets cancelAll in the cancel listener remove this request.
                requestManager.addToRequestQueue(llamada, param.isHttps(), TAG_VOLLEY);

                // Each pass sleeps 1000 ms and adds 2, so the wait is at most 5 passes, about 5 s.
                // On timeout, whatever responseData holds is returned: the initial empty list
                // unless an earlier response set it. An interrupt (the task cancelled) ends the
                // wait.
                int time = 0;
                //Aguardando a requisicao
                while (time < 10) {
                    //Para porque está completo
                    if (isResponseCompleted[0]) {
                        break;
                    } else {
                        //Thread executando o while para
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            break;
                        }
                        time += 2;
                    }
                }

                // Reset after the wait, so the next load starts waiting afresh.
                isResponseCompleted[0] = false;

                return responseData[0];
            }

            @Override
            public void postExecute(Object resultado) {
                List responseObjects = (List) resultado;

                // An empty result sets no adapter, so the list stays as it was; hideProgress still
                // runs.
                if (!responseObjects.isEmpty()) {

                    NotificacoesAdapter notificacoesAdapter = new NotificacoesAdapter(getContext(), responseObjects, notificacoes);
                    notificacoes.setAdapter(notificacoesAdapter);
                    notificacoes.getAdapter().notifyDataSetChanged();
                }

                hideProgress();
            }
        };
    }
}
