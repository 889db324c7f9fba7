/*
 * Response value holding one alerta string, made through the Lombok builder or either constructor;
 * equals and hashCode compare alerta alone, ignoring GenericObject state.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class AlertaResponse extends GenericObject {

    private String alerta;

    @Override
    public String toString() {
        return super.toString();
    }
}
