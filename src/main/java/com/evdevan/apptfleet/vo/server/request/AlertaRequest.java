/*
 * Pairs a modulo string with a placa in a Lombok value object extending GenericObject.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AlertaRequest extends GenericObject {
    /**
     * Both fields stay null unless set through a setter, the builder or the all-args constructor.
     */
    private String modulo;
    private String placa;

    // Uses GenericObject's representation instead of listing the fields
    @Override
    public String toString() {
        return super.toString();
    }
}
