/*
 * Sends a silent crash report through ACRA and checks that the app's reporter logged it once, with
 * the app version and the exception.
 */
package com.evdevan.apptfleet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcraReporterTest {

    /** TFleetApplication starts ACRA; the report goes through AcraReporterFactory to AcraReporter. */
    @Test
    public void relatorioDeFalhaChegaAoAcraReporter() {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("falha de teste"));

        // Robolectric records the started sender service instead of running it, so the test
        // fetches that intent and runs the service by hand.
        Intent envio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SenderService.class.getName(), envio.getComponent().getClassName());
        Robolectric.buildIntentService(SenderService.class, envio).handleIntent();

        List<ShadowLog.LogItem> registros = ShadowLog.getLogsForTag("AcraReporter");
        // Exactly one log entry under the reporter's tag shows the report was delivered once.
        assertEquals(1, registros.size());
        assertTrue(registros.get(0).msg.contains("Versão: 1.1.8"));
        assertTrue(registros.get(0).msg.contains("IllegalStateException: falha de teste"));
    }
}
