package com.evdevan.apptfleet.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.services.NotificacaoService;
import com.evdevan.apptfleet.view.ActivityMain;

import java.util.List;

/**
 * Posts the system notification of new notices; tapping it opens the notifications screen.
 */
public class NotificacaoUtil {

    private static final String CANAL_COD_NOTIFICACAO_GERAL = "2018051401";
    /**
     * Fixed id, so each new post replaces the previous one.
     */
    private static final int ID_NOTIFICACAO = 2018051401;

    private final Context context;

    public NotificacaoUtil(Context context) {
        this.context = context;
    }

    /**
     * One inbox line per entry of linhas, resumo as summary and total as the notification number.
     */
    public void enviarNotificacao(String titulo, String resumo, List<String> linhas, Integer total) {
        NotificacaoService.createNotificationChannel(context);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(titulo);
        for (String linha : linhas) {
            inboxStyle.addLine(linha);
        }
        inboxStyle.setSummaryText(resumo);

        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra(ActivityMain.GO_TO_FRAGMENT, "notificacoes");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Immutable: whoever sends it can't change the intent (a flag of Android 6; older versions ignore it).
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CANAL_COD_NOTIFICACAO_GERAL)
                .setSmallIcon(R.drawable.icone_tfleet)
                .setContentTitle(titulo)
                .setContentText(resumo)
                .setStyle(inboxStyle)
                .setNumber(total)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat.from(context).notify(ID_NOTIFICACAO, builder.build());
    }
}
