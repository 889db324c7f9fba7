/*
 * Holds a codigoFun and placa pair as a Lombok value object extending GenericObject, with equality
 * over these two fields only.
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
public class CadastroFuncionarioBuscaRequest extends GenericObject {
    /**
     * Boxed Long, so an absent code is null rather than zero.
     */
    private Long codigoFun;
    private String placa;

    // Uses GenericObject's representation instead of listing the fields
    @Override
    public String toString() {
        return super.toString();
    }
}
