/*
 * Started service that polls for notifications in the background. onCreate schedules a Timer that
 * first waits AplicacaoProps.NOTIFICACAO_TIMER_DELAY, then calls NotificacaoWebService every five
 * minutes; onDestroy cancels that timer. On Android O and later, onCreate first registers a
 * low-importance channel through the static createNotificationChannel, which other code can also
 * call. onBind returns null, so clients cannot bind to it.
 */
package com.evdevan.apptfleet.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.vo.NotificacaoWebService;

import java.util.Timer;
import java.util.TimerTask;

public class NotificacaoService extends Service {

    private static final String CANAL_COD_NOTIFICACAO_GERAL = "2018051401";
    private static final String CANAL_NOME_NOTIFICACAO_GERAL = "Notifica\u00e7\u00f5es gerais";
    private static final String CANAL_DESCRICAO_NOTIFICACAO_GERAL = "Exibe todas as notifica\u00e7\u00f5es do sistema";
    /**
     * 300000 ms, which is five minutes between polls.
     */
    private static final long INTERVALO_ENTRE_BATIDAS = 300000L;

    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The channel is created first because startForeground posts its notification on that
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getApplicationContext());
            Notification notification = new NotificationCompat.Builder(this, CANAL_COD_NOTIFICACAO_GERAL)
                    .setContentTitle("")
                    .setContentText("").build();
            // Enters the foreground with an empty notification and leaves it on the next line,
            // removing that notification.
            startForeground(2, notification);
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        super.onCreate();

        timer = new Timer();
        // At a fixed rate, each run is timed from its scheduled start and not from the end of the
        // previous one. Runs happen on the Timer's own background thread, so the web service call
        // stays off the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Executar o metodo de busca de notificacoes.
                new NotificacaoWebService(getApplicationContext()).executarWebService();
            }
        }, AplicacaoProps.NOTIFICACAO_TIMER_DELAY, INTERVALO_ENTRE_BATIDAS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops all later runs, but a run already in progress finishes.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Does nothing below API 26. Calling it again with the same id reuses the existing channel
     * instead of adding a second one.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Low importance means the notification makes no sound, and lights and vibration are
            // also turned off below.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CANAL_COD_NOTIFICACAO_GERAL,
                    CANAL_NOME_NOTIFICACAO_GERAL,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(CANAL_DESCRICAO_NOTIFICACAO_GERAL);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
