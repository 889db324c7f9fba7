/*
 * AsyncTask adapter that hands each stage to a Callback. preExecute and postExecute run on the UI
 * thread and background runs on a worker thread. The value background returns is passed on to
 * postExecute.
 */
package com.evdevan.apptfleet.tasks.modulo;

import android.content.Context;
import android.os.AsyncTask;

public class NotificacaoModuloTask extends AsyncTask<Object, Void, Object> {

    private Callback callback;
    private Context context;

    public NotificacaoModuloTask(Context context, Callback callback) {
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
     * The callback must be non-null, because every stage calls it without a check.
     */
    public static interface Callback {

        void preExecute();

        Object background(Object... params);

        void postExecute(Object resultado);
    }
}
