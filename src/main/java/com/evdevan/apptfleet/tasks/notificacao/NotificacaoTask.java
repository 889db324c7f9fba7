/*
 * Hands the three AsyncTask stages to a Callback. background runs on the worker thread with the
 * execute arguments, and its result reaches postExecute on the UI thread after preExecute ran
 * there.
 */
package com.evdevan.apptfleet.tasks.notificacao;

import android.content.Context;
import android.os.AsyncTask;

public class NotificacaoTask extends AsyncTask<Object, Void, Object> {

    private Callback callback;
    private Context context;

    public NotificacaoTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.preExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback.background(params);
    }

    @Override
    protected void onPostExecute(Object resultado) {
        callback.postExecute(resultado);
    }

    /**
     * Must be non-null, since each stage calls it directly.
     */
    public static interface Callback {

        void preExecute();

        Object background(Object... params);

        void postExecute(Object resultado);
    }
}
