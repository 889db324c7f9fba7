/*
 * Wraps a schedule's history as a list of history items. It is built through Lombok's builder,
 * constructors or setters, and equality compares only that list, not GenericObject state.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta com o histórico do agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentoHistoricoResponse extends GenericObject {

    /**
     * Null unless set; each element is one history entry.
     */
    private List<AgendamentoHistoricoItemResponse> agendamentoHistorico;

    @Override
    public String toString() {
        return super.toString();
    }
}
