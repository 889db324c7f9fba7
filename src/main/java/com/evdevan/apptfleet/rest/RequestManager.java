package com.evdevan.apptfleet.rest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One instance and one Volley queue per protocol (http / https). Every method is synchronized on
 * the class, because requests are also added from background threads.
 *
 * Screens may stop a queue (getRequestQueue(..).stop()); the next addToRequestQueue starts it
 * again, so later requests on that protocol still go out.
 */
public class RequestManager {

    private static RequestManager mInstanceHttp;
    private static RequestManager mInstanceHttps;

    private static Fila mFilaHttp;
    private static Fila mFilaHttps;

    private static Context mCtx;

    private RequestManager(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized RequestManager getInstance(Context context, boolean https) {
        if (mCtx == null) {
            mCtx = context.getApplicationContext();
        }

        if (https) {
            if (mInstanceHttps == null) {
                mInstanceHttps = new RequestManager(context);
            }
            return mInstanceHttps;
        }

        if (mInstanceHttp == null) {
            mInstanceHttp = new RequestManager(context);
        }
        return mInstanceHttp;
    }

    /**
     * The queue of the protocol, as it is: a stopped queue is returned stopped, so a caller can
     * still clear its cache and cancel its requests after stop().
     */
    public RequestQueue getRequestQueue(boolean https) {
        return getFila(https);
    }

    public void addToRequestQueue(Request<?> req, boolean https) {
        Fila fila = getFila(https);

        synchronized (RequestManager.class) {
            if (fila.parada) {
                fila.start();
            }
        }

        fila.add(req);
    }

    public void addToRequestQueue(Request<?> req, boolean https, String tag) {
        req.setTag(tag);
        addToRequestQueue(req, https);
    }

    private static synchronized Fila getFila(boolean https) {
        if (https) {
            if (mFilaHttps == null) {
                mFilaHttps = novaFila("volley_https");
            }
            return mFilaHttps;
        }

        if (mFilaHttp == null) {
            mFilaHttp = novaFila("volley_http");
        }
        return mFilaHttp;
    }

    private static Fila novaFila(String pastaCache) {
        File cacheDir = new File(mCtx.getCacheDir(), pastaCache);
        Fila fila = new Fila(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        fila.start();
        return fila;
    }

    /**
     * Volley queue that remembers whether it was stopped (Volley's RequestQueue does not say).
     */
    private static class Fila extends RequestQueue {

        private volatile boolean parada = true;

        Fila(DiskBasedCache cache, BasicNetwork network) {
            super(cache, network);
        }

        @Override
        public void start() {
            // super.start() calls stop() first, so the flag is cleared after it.
            super.start();
            parada = false;
        }

        @Override
        public void stop() {
            super.stop();
            parada = true;
        }
    }
}
