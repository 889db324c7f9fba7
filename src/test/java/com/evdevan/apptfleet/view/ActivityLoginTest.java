package com.evdevan.apptfleet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    private final Operador operador = new Operador();

    @After
    public void encerrar() {
        operador.encerrar();
    }

    @Test
    public void abreComOsTresCamposAVersaoEOBotaoDesativado() {
        operador.abrirLogin();
        ActivityLogin login = (ActivityLogin) operador.atual();

        for (int campo : new int[]{R.id.edit_text_grupo, R.id.edit_text_placa, R.id.edit_text_matricula}) {
            assertNotNull(((TextInputLayout) login.findViewById(campo)).getEditText());
        }
        assertEquals("TFleet versão 1.1.8", ((TextView) login.findViewById(R.id.text_view_nome_versao_app)).getText().toString());
        assertFalse(login.findViewById(R.id.button_entrar).isEnabled());
    }
}
