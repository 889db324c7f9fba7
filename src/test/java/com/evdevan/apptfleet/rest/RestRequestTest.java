/*
 * Exercises the app's REST layer over real HTTP: each test sets the canned reply in resposta,
 * sends one request through enviar, then checks the line the server recorded in recebidos and the
 * callback outcome left in resultado. iniciar must run first, since it starts the server and
 * points RestRequest at its port through a system property; encerrar stops the server and clears
 * that property.
 */
package com.evdevan.apptfleet.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.evdevan.apptfleet.Operador;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.vo.server.request.LoginRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** RestRequest and RequestManager against a small loopback server that records what it gets. */
@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {

    private final Operador operador = new Operador();
    private final List<String> recebidos = new ArrayList<>();
    private HttpServer servidor;
    private String resposta;
    private Object resultado;

    @Before
    public void iniciar() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL, so
        // repeated runs do not collide; binding to loopback keeps the server off the network.
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", troca -> {
            ByteArrayOutputStream corpo = new ByteArrayOutputStream();
            try (InputStream in = troca.getRequestBody()) {
                in.transferTo(corpo);
            }
            // Each request is recorded as method, path, Content-Type and body joined by single
            // spaces, so an empty body leaves the record ending in a space, which the GET check
            // relies on.
            recebidos.add(troca.getRequestMethod() + " " + troca.getRequestURI().getPath() + " "
                    + troca.getRequestHeaders().getFirst("Content-Type") + " " + corpo.toString(StandardCharsets.UTF_8));
            // resposta must be set before any request arrives; every path gets this same reply,
            // with status 200 and its exact byte length.
            byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(bytes);
            }
        });
        servidor.start();
        // The trailing slash matters: the recorded paths show the web-service method name appended
        // to this base, as in /TfleetLogin.
        System.setProperty(RestRequest.PROPRIEDADE_URL_WS, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/");
    }

    @After
    public void encerrar() {
        servidor.stop(0);
        // Clearing the property keeps later tests from reaching a server that is already stopped.
        System.clearProperty(RestRequest.PROPRIEDADE_URL_WS);
    }

    private <T> void enviar(EnumMetodoWS metodo, LoginRequest corpo) {
        RequestManager.getInstance(RuntimeEnvironment.getApplication(), false).addToRequestQueue(
                RestRequest.call(RuntimeEnvironment.getApplication(), URLTFleet.HMLSP.getParam(), metodo, corpo,
                        new InterfaceRestRequest<T>() {
                            @Override
                            public void onResponse(GenericRestObject<T> response) {
                                // Both callbacks write the same field, so the tests tell success
                                // from failure by the type found there.
                                resultado = response;
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                resultado = error;
                            }
                        }), false);
        // The callers read recebidos and resultado right after this, so they depend on acomodar
        // letting the queued request and its callback finish.
        operador.acomodar();
    }

    @Test
    public void postLevaOCorpoEmJsonEGetVaiSemCorpo() {
        resposta = "{\"status\":true,\"code\":0,\"message\":\"\",\"data\":{\"apelido\":\"Carlos\"}}";
        enviar(EnumMetodoWS.WS_LOGIN, new LoginRequest("ABC1234", "4471"));
        assertEquals("POST /TfleetLogin application/json; charset=utf-8 {\"placa\":\"ABC1234\",\"matricula\":\"4471\"}", recebidos.get(0));
        assertTrue(((GenericRestObject<?>) resultado).getStatus());

        // With this method and a null body the request goes out as GET; the endsWith check
        // confirms nothing was sent as body.
        enviar(EnumMetodoWS.WS_CONSULTA_PARAMENTROS_ATENDIMENTO, null);
        assertTrue(recebidos.get(1).startsWith("GET /TfleetConsultaParamentrosAtendimento "));
        assertTrue(recebidos.get(1).endsWith(" "));
    }

    @Test
    public void respostaQueNaoEJsonChegaAoOnErrorResponse() {
        resposta = "<html>erro</html>";
        enviar(EnumMetodoWS.WS_LOGIN, new LoginRequest("ABC1234", "4471"));
        // HTML cannot be parsed as the JSON envelope, so the failure arrives in onErrorResponse as
        // a ParseError rather than as a response with a false status.
        assertTrue(resultado instanceof ParseError);
    }
}
