/*
 * Checks one polling round of the notification service after a real login against the server
 * started by iniciarServidor. The service posts a single grouped notification that lists each
 * module's count, stores the time of the last sync and, once tapped, leads to the notifications
 * screen.
 */
package com.evdevan.apptfleet.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.fragments.FragmentNotificacoes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoServiceTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    /** The service's timer polls 10 s after it starts; the notification's tap opens the notifications. */
    @Test
    public void umaRodadaPostaANotificacaoPorModulo() throws Exception {
        operador.iniciarServidor().abrirLogin().entrar("tfleet", "ABC-1234", "4471");
        // 10500 ms is the 10 s delay plus a 500 ms margin, so the first poll has run before the
        // checks.
        operador.esperar(10500);

        Context app = RuntimeEnvironment.getApplication();
        List<Notification> notificacoes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification covers both modules; they appear as separate text lines, not as
        // separate notifications.
        assertEquals(1, notificacoes.size());
        Notification notificacao = notificacoes.get(0);
        assertEquals("2018051401", notificacao.getChannelId());
        assertEquals(app.getString(R.string.notificacao_titulo), notificacao.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new CharSequence[]{"Geral: 3", "Infrações: 1"}, notificacao.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The badge number is the sum of the module counts: 3 + 1 = 4.
        assertEquals(4, notificacao.number);
        // Only the presence of the last sync time is checked, not its value.
        assertNotNull(app.getSharedPreferences("AppTFleet_Info", Context.MODE_PRIVATE).getString("DATA_ULTIMA_SINCRONIZACAO", null));

        operador.tocarNotificacao();
        assertTrue(((ActivityMain) operador.atual()).getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentNotificacoes);
    }
}
