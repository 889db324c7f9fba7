package com.evdevan.apptfleet.rest.genericos;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.rest.MyRetryPolicyWithoutRetry;
import com.evdevan.apptfleet.utils.JsonUtil;
import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.nio.charset.Charset;

/**
 * Volley request to one web service method: the body goes as JSON and the answer is read into the
 * method's GenericRestObject type. Errors, parse errors included, reach the listener's
 * onErrorResponse.
 */
public class RestRequest<T> extends Request<GenericRestObject<T>> {

    /**
     * When set, this system property replaces the server address of every Param (e.g.
     * "http://127.0.0.1:8080/").
     */
    public static final String PROPRIEDADE_URL_WS = "tfleet.ws.url";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final EnumMetodoWS metodo;
    private final GenericObject corpo;
    private final InterfaceRestRequest<T> listener;

    private RestRequest(String url, EnumMetodoWS metodo, GenericObject corpo, InterfaceRestRequest<T> listener) {
        super(metodo.getTipoRequisicao(), url, listener);
        this.metodo = metodo;
        this.corpo = corpo;
        this.listener = listener;

        setRetryPolicy(new MyRetryPolicyWithoutRetry());
        // Answers are cached by URL only, which would mix the answers of different POST bodies.
        setShouldCache(false);
    }

    public static <T> RestRequest<T> call(Context context, Param param, EnumMetodoWS metodo, GenericObject corpo, InterfaceRestRequest<T> listener) {
        String base = System.getProperty(PROPRIEDADE_URL_WS);
        if (base == null || base.isEmpty()) {
            base = param.getUrl();
        }

        return new RestRequest<T>(base + metodo.getMetodo(), metodo, corpo, listener);
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    /**
     * No body (null) when the request has no object, as for the GET methods.
     */
    @Override
    public byte[] getBody() {
        if (corpo == null) {
            return null;
        }

        return JsonUtil.toJson(corpo).getBytes(UTF_8);
    }

    @Override
    protected Response<GenericRestObject<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, UTF_8);
            GenericRestObject<T> objeto = JsonUtil.fromJson(json, metodo.getTipoConversao());
            // An empty body gives no object; the callers expect one, so it is a parse error.
            if (objeto == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(objeto, null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(GenericRestObject<T> response) {
        listener.onResponse(response);
    }
}
