/*
 * Request value object with modulo, codigoFun, codigoCli and placa; the all-args constructor takes
 * them in this declared order.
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
public class NotificacoesModuloRequest extends GenericObject {

    private String modulo;
    private Long codigoFun;
    private Long codigoCli;
    private String placa;

    /**
     * Delegates to GenericObject's toString.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
