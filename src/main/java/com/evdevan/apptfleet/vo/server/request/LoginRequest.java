/*
 * Request value object pairing placa and matricula, built either with the Lombok builder or with
 * the no-args constructor plus setters.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LoginRequest extends GenericObject {

    private String placa;
    private String matricula;

    /**
     * Keeps GenericObject's toString rather than Lombok's.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
