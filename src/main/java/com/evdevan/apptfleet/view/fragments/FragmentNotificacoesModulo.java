/*
 * Loads the notifications of one module, named by the INTENT_MODULO argument, and lists them with
 * ModuloAdapter. All of the work starts in mapearComponentes, which reads the service URL, gets
 * the request manager, sets the title to the module name and launches a NotificacaoModuloTask. The
 * task's callback shows a cancellable progress dialog. It then sends a request with the last
 * stored client, plate and employee plus the module name, and polls the shared isResponseCompleted
 * flag while the Volley handlers fill responseData. postExecute fills the list only for a
 * non-empty result and always hides the progress.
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
import com.evdevan.apptfleet.tasks.modulo.NotificacaoModuloTask;
import com.evdevan.apptfleet.view.adapters.modulo.ModuloAdapter;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.server.request.NotificacoesModuloRequest;
import com.evdevan.apptfleet.vo.server.response.NotificacoesModuloResponse;

import java.util.ArrayList;
import java.util.List;

public class FragmentNotificacoesModulo extends GenericFragment implements InterfaceFragment {

    /**
     * Argument key for the module name. The fragment must be created with a bundle holding it,
     * because both the title and the request read it through getArguments().
     */
    public static final String INTENT_MODULO = "modulo";

    //Requisicao
    static final String TAG_VOLLEY = "NOTIFICACAO_MODULO_TAG";
    Param param;
    RequestManager requestManager;

    //COmponentes
    RecyclerView moduloRecyclerView;

    //Task
    NotificacaoModuloTask notificacaoModuloTask;

    //Controladores da requisicao compartilhados com a task
    final boolean[] isResponseCompleted = {false};
    /**
     * Written by the Volley handlers and read by the polling loop. It starts as an empty list, so
     * a wait that ends with no response returns nothing to show.
     */
    final Object[] responseData = {new ArrayList<>()};

    public FragmentNotificacoesModulo() {
        super(R.layout.fragment_modulo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu without inflating one, so this screen shows no option items.
        menu.clear();
    }

    @Override
    public void mapearComponentes() {

        //Definindo a URL de WS
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
        String urlString = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
        // param and requestManager are set before the task starts below, because the cancel
        // listener and the background step use them.
        param = URLTFleet.stringToUrlTFleet(urlString);

        //Criando a requisicao
        requestManager = RequestManager.getInstance(getContext(), param.isHttps());

        //Recycler View
        moduloRecyclerView = (RecyclerView) getFragmentView().findViewById(R.id.moduloRecyclerView);

        moduloRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The title is the module name from the arguments.
        setTitulo(getArguments().getString(INTENT_MODULO));

        //Carregando as notificacoes do modulo
        notificacaoModuloTask = new NotificacaoModuloTask(getContext(), callback());
        // The load starts as soon as the views are found, so it runs each time mapearComponentes
        // does.
        notificacaoModuloTask.execute();
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void acaoOnClick(View view) {

    }

    @Override
    public void fimCreateView() {

    }

    NotificacaoModuloTask.Callback callback() {
        // Taken while the fragment is attached: the background step may start after the user
        // has left the screen, when getContext() is null.
        final Context context = getContext();
        return new NotificacaoModuloTask.Callback() {

            @Override
            public void preExecute() {
                // Cleared so a true left over from an earlier run cannot end the wait at once.
                isResponseCompleted[0] = false;
                // Cancelling the dialog stops the queue and reinitializes its cache, drops
                // requests tagged TAG_VOLLEY, cancels the task, and empties the shared data.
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
                        notificacaoModuloTask.cancel(true);
                        //Limpando qualquer variavel citada na thread
                        isResponseCompleted[0] = false;
                        responseData[0] = new ArrayList<>();
                    }
                });
            }

            @Override
            public Object background(Object... params) {
                final InterfaceRestRequest interfaceRestRequest = new InterfaceRestRequest<NotificacoesModuloResponse>() {
                    @Override
                    public void onResponse(GenericRestObject<NotificacoesModuloResponse> response) {
                        // A failed status or missing data keeps the earlier responseData but still
                        // ends the wait.
                        if (response.getStatus() && response.getData() != null) {
                            NotificacoesModuloResponse requestResponse = response.getData();
                            responseData[0] = requestResponse.getInformacoes();
                        }

                        isResponseCompleted[0] = true;
                    }

                    @Override
                    public void onErrorResponse(VolleyError erro) {
                        // An error ends the wait with an empty list.
                        isResponseCompleted[0] = true;
                        responseData[0] = new ArrayList<>();
                    }

                };

                //Pegando informacoes iniciais do AppTFleet
                SharedPreferences sharedPreferences = context.getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

                NotificacoesModuloRequest notificacao = new NotificacoesModuloRequest();
                notificacao.setCodigoCli(sharedPreferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_CLIENTE, 0));
                notificacao.setPlaca(sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMA_PLACA, ""));
                notificacao.setCodigoFun(sharedPreferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_FUNCIONARIO, 0));

                String paramURL = sharedPreferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
                // Re-read from preferences on the background thread; the request below uses this
                // value, while requestManager stays the one obtained in mapearComponentes.
                param = URLTFleet.stringToUrlTFleet(paramURL);

                //Pegando as informacoes do modulo
                notificacao.setModulo(getArguments().getString(INTENT_MODULO));

                RestRequest llamada = RestRequest.call(context, param, EnumMetodoWS.WS_CONSULTA_MODULO_NOTIFICACOES, notificacao, interfaceRestRequest);
                // Tagged so that cancelAll in the cancel listener can drop it.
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

                // Reset so the next run waits afresh.
                isResponseCompleted[0] = false;

                return responseData[0];
            }

            @Override
            public void postExecute(Object resultado) {
                // A null result skips the list, and an empty one sets no adapter, leaving the list
                // as it was; hideProgress runs on every path.
                if (resultado != null) {
                    List responseObjects = (List) resultado;

                    if (!responseObjects.isEmpty()) {
                        ModuloAdapter moduloAdapter = new ModuloAdapter(getContext(), responseObjects);
                        moduloRecyclerView.setAdapter(moduloAdapter);
                        moduloRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                hideProgress();
            }
        };
    }

}
