/*
 * Holds shared constants for kilometer limits, web service date formatting, preference keys,
 * notification timer timing and notification web service parameter names. It also offers one
 * helper that checks whether a service with a given class name is currently running.
 */
package com.evdevan.apptfleet.props;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AplicacaoProps {

    /**
     * Matches the 20.000 KM ceiling quoted in the COLETA_KM_EXCEPTION message.
     */
    public final static int KM_LIMITE = 20000;

    /**
     * A SimpleDateFormat-style pattern with a 24-hour clock and no time zone.
     */
    public final static String DATE_FORMAT_WS = "yyyy-MM-dd HH:mm:ss";

    // SHARED_PREFERENCES
    public final static String SHARED_PREFERENCES_APP_TFLEET_INFO     = "AppTFleet_Info";
    /**
     * Holds the same text as SHARED_PREFERENCES_PARAM_URL, so both names read and write a single
     * preference entry.
     */
    public final static String SHARED_PREFERENCES_APP_TFLEET_INFO_URL = "AppTFleet_Info_URL";

    public final static String SHARED_PREFERENCES_PARAM_PLACA     = "AppTFleet_Info_PLACA";
    public final static String SHARED_PREFERENCES_PARAM_MATRICULA = "AppTFleet_Info_MATRICULA";
    public final static String SHARED_PREFERENCES_PARAM_URL       = "AppTFleet_Info_URL";
    public final static String SHARED_PREFERENCES_PARAM_GRUPO     = "AppTFleet_Info_GRUPO";
    public static final String SHARED_PREFERENCES_PARAM_ULTIMA_PLACA = "PARAM_ULTIMA_PLACA";
    public static final String SHARED_PREFERENCES_PARAM_ULTIMO_FUNCIONARIO = "PARAM_ULTIMO_FUNCIONARIO";
    public static final String SHARED_PREFERENCES_PARAM_ULTIMO_CLIENTE = "PARAM_ULTIMO_CLIENTE";
    public static final String SHARED_PREFERENCES_PARAM_DATA_ULTIMA_SINCRONIZACAO = "DATA_ULTIMA_SINCRONIZACAO";

    // ASYNC TASK
    public final static int NOTIFICACAO_TIMER_DELAY  = 10000;  // 10 SEGUNDOS
    /**
     * Both timer values are in milliseconds.
     */
    public final static int NOTIFICACAO_TIMER_PERIOD = 300000; // 5 MINUTOS
    public final static String ERROR_TAG_SERVICE_NOTIFICACAO = "ERR_S_NOTIFICACAO";

    // CONSTANTES WEBSERVICE NOTIFICACAO
    public final static String PARAM_WS_NOVAS_NOTIFICACOES_ULTIMA_SINCRONIZACAO = "ultimaSincronizacao";
    public final static String PARAM_WS_NOVAS_NOTIFICACOES_MODULOS_DISPONIVEIS = "modulosDisponiveis";
    public final static String PARAM_WS_NOVAS_NOTIFICACOES_NOTIFICACOES = "notificacoes";

    /**
     * MÉTODOS
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
                return true;
            }
        }

        return false;
    }
}
