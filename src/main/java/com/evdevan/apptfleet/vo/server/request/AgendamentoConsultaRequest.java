/*
 * Lombok bean extending GenericObject that carries placa, agendamentoId and codigoFun; because
 * callSuper is false, equals and hashCode compare only these three fields.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@EqualsAndHashCode(callSuper = false)
public class AgendamentoConsultaRequest extends GenericObject {
    private String placa;
    private Long agendamentoId;
    private Long codigoFun;

    /**
     * Sets only placa and codigoFun, so agendamentoId stays null. This does not clash with the
     * three-argument constructor that Lombok generates.
     */
    public AgendamentoConsultaRequest(String placa, Long codigoFun) {
        this.placa = placa;
        this.codigoFun = codigoFun;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
