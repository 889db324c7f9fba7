/*
 * Lombok bean carrying placa, funcionarioId and quantidade; callSuper = false keeps
 * GenericObject's state out of equals and hashCode.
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
public class AgendamentoHistoricoRequest extends GenericObject {
    private String placa;
    private Long funcionarioId;
    private Long quantidade;

    @Override
    public String toString() {
        return super.toString();
    }
}
