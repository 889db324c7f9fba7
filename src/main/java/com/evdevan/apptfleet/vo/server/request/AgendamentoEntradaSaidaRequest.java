/*
 * Lombok bean holding an agendamentoId with entrada and saida Date values. Equality and hashing
 * use only these fields, not GenericObject's state.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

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
public class AgendamentoEntradaSaidaRequest extends GenericObject {
    private Long agendamentoId;
    private Date entrada;
    private Date saida;

    /**
     * An explicit toString stops Lombok from generating its own, so GenericObject's version is
     * used.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
