/*
 * Response envelope with Lombok-generated accessors, holding a status flag, code, message and a
 * typed payload.
 */
package com.evdevan.apptfleet.rest.genericos;

import lombok.Data;

@Data
public class GenericRestObject<T> {

    private Boolean status;
    private Long code;
    private String message;
    private T data;
}
