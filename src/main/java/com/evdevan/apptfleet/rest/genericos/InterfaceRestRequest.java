/*
 * One listener type that receives both Volley errors and successful GenericRestObject responses.
 */
package com.evdevan.apptfleet.rest.genericos;

import com.android.volley.Response;

public interface InterfaceRestRequest<T> extends Response.ErrorListener, Response.Listener<GenericRestObject<T>> {
}
