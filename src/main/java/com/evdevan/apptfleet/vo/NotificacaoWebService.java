/*
 * Asks the server how many notifications are pending and shows them as one device notification.
 * executarWebService reads the URL, the last sync date and the last client, plate and employee
 * from the app's private SharedPreferences, and queues a REST call whose listener handles the
 * reply later. On success the listener saves the server's new sync date back to the same
 * preferences, so the next call sends it. It also stores the modules the server allows on the
 * singleton's login, then sums the per-module counts into one notification.
 */
package com.evdevan.apptfleet.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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
import com.evdevan.apptfleet.utils.NotificacaoUtil;
import com.evdevan.apptfleet.vo.server.request.NotificacaoRequest;
import com.evdevan.apptfleet.vo.server.response.NotificacaoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificacaoWebService {

    private final Context context;

    public NotificacaoWebService(Context context) {
        this.context = context;
    }

    public void executarWebService() {

        SharedPreferences preferences = getPreferences();
        Param urlActive = URLTFleet.stringToUrlTFleet(preferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

        // A null default, rather than "", lets the check below skip the field when no sync has
        // been saved yet.
        final String dataUltimaSincronizacao = preferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_DATA_ULTIMA_SINCRONIZACAO, null);

        NotificacaoRequest request = new NotificacaoRequest();
        // Client and employee codes fall back to 0 and the plate to "" when nothing was saved.
        request.setCodigoCli(preferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_CLIENTE, 0));
        request.setPlaca(preferences.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMA_PLACA, ""));
        request.setCodigoFun(preferences.getLong(AplicacaoProps.SHARED_PREFERENCES_PARAM_ULTIMO_FUNCIONARIO, 0));

        if (dataUltimaSincronizacao != null && !dataUltimaSincronizacao.isEmpty()) {
            try {
                request.setUltimaSincronizacao(dataUltimaSincronizacao);
            } catch (Exception e) {
                Log.d(NotificacaoWebService.class.getSimpleName(), e.getMessage(), e);
            }
        }

        // The same HTTPS flag goes both to the manager lookup and to the enqueue call; the reply
        // arrives later through the listener from createRestNotificacoesListener.
        RequestManager.getInstance(context, urlActive.isHttps())
                .addToRequestQueue(RestRequest.call(context, urlActive, EnumMetodoWS.WS_CONSULTA_NUMERO_NOTIFICACOES, request,
                        createRestNotificacoesListener()), urlActive.isHttps());

    }

    private InterfaceRestRequest<NotificacaoResponse> createRestNotificacoesListener() {
        return new InterfaceRestRequest<NotificacaoResponse>() {
            @Override
            public void onResponse(GenericRestObject<NotificacaoResponse> response) {

                // A reply with a false status or no data changes nothing: the sync date, the
                // modules and the notification are all left alone.
                if (response.getStatus() && response.getData() != null) {

                    Map<String, Object> novasNotificacoes = response.getData().getNovasNotificacoes();

                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_DATA_ULTIMA_SINCRONIZACAO, novasNotificacoes.get(AplicacaoProps.PARAM_WS_NOVAS_NOTIFICACOES_ULTIMA_SINCRONIZACAO).toString());
                    // commit writes synchronously, so the new sync date is on disk before the rest
                    // of the reply is handled.
                    editor.commit();

                    // modulos disponíveis para o usuário
                    TFleetSingleton.getInstance(context).getAuth().getLogin().setModulosDisponiveis((List) novasNotificacoes.get(AplicacaoProps.PARAM_WS_NOVAS_NOTIFICACOES_MODULOS_DISPONIVEIS));

                    List<Object> notificacoes = (List<Object>) novasNotificacoes.get(AplicacaoProps.PARAM_WS_NOVAS_NOTIFICACOES_NOTIFICACOES);

                    // With no notifications, the sync date and modules are still updated, but no
                    // notification is posted.
                    if (notificacoes != null && !notificacoes.isEmpty()) {

                        List<String> mensagens = new ArrayList<String>();
                        Integer totalNotificaoes = 0;

                        for (Object obj : notificacoes) {

                            Map<String, Object> map = (Map<String, Object>) obj;

                            // An entry without a MODULO value is listed under "Geral".
                            String modulo = map.get("MODULO") == null ? "Geral" : map.get("MODULO").toString();
                            // The count is parsed from its text form, so "3" and "3.0" both give
                            // 3, and a fraction is truncated, so "2.7" gives 2.
                            Integer numNotificacoes = (int) Double.parseDouble(map.get("NUM_NOTIFICACOES").toString());

                            // For example, module "Frota" with 3 gives the line "Frota: 3"; the
                            // lines from all entries feed one notification along with their summed
                            // total.
                            String descricaoNotificacao = String.format("%s: %s", modulo, numNotificacoes);

                            mensagens.add(descricaoNotificacao);
                            totalNotificaoes += numNotificacoes;

                        }

                        NotificacaoUtil notificacaoUtil = new NotificacaoUtil(context);
                        notificacaoUtil.enviarNotificacao(context.getResources().getString(R.string.notificacao_titulo),
                                context.getResources().getString(R.string.notificacao_mensagem_avisos), mensagens, totalNotificaoes);

                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the stored sync date stays as it was, so the next run
                // sends the same one.
                Log.d(AplicacaoProps.ERROR_TAG_SERVICE_NOTIFICACAO, error.getMessage(), error.getCause());
            }
        };
    }

    /**
     * Reads and writes here share one private preferences file, so values written in the listener
     * are what executarWebService reads next time.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
    }
}
