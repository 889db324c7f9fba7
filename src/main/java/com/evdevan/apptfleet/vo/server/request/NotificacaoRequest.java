/*
 * Request value object with codigoFun, codigoCli, placa and ultimaSincronizacao; Lombok's equals
 * and hashCode compare only these four fields, not those of GenericObject.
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
public class NotificacaoRequest extends GenericObject {

    private Long codigoFun;
    private Long codigoCli;
    private String placa;
    private String ultimaSincronizacao;

    /**
     * Uses GenericObject's toString over Lombok's.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
