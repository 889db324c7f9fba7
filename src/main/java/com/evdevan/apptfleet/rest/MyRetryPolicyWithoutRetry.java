/*
 * Volley retry policy with a fixed 20-second timeout and no retries: retry rethrows the error at
 * once, so the first failure is final.
 */
package com.evdevan.apptfleet.rest;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class MyRetryPolicyWithoutRetry implements RetryPolicy {

    @Override
    public int getCurrentTimeout() {
        return 20000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        throw error;
    }

}
