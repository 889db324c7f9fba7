/*
 * Holds a codigoFun, a placa and a Filtro as a Lombok value object extending GenericObject, built
 * by builder, constructors or setters.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.model.Filtro;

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
public class AgendamentosRequest extends GenericObject {
    private Long codigoFun;
    private String placa;
    private Filtro filtro;

    // Uses GenericObject's representation instead of listing the fields
    @Override
    public String toString() {
        return super.toString();
    }
}
