/*
 * Request value object holding codigoCli and codigoMotivo; Lombok generates accessors, equals,
 * hashCode and a builder covering both fields.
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
public class ChecklistRequest extends GenericObject {

    private Long codigoCli;
    private Long codigoMotivo;

    /**
     * Replaces the Lombok-generated toString with GenericObject's version.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
