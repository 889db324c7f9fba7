package com.evdevan.apptfleet.vo.genericos;

import com.evdevan.apptfleet.utils.JsonUtil;

import java.io.Serializable;

/**
 * Base of the objects exchanged with the web service. It has no fields of its own, so it adds
 * nothing to the JSON, to equality or to the serialized form of its subclasses.
 */
public class GenericObject implements Serializable {

    public GenericObject() {
    }

    /**
     * JSON of the runtime object, in the same format JsonUtil reads back.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
