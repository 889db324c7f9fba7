package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta com os parâmetros do agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@Setter
public class AgendamentoParametroResponse extends GenericObject {

    /**
     * This class has no builder or all-args constructor, so instances start empty and are filled
     * through setters. Each list stays null until it is set.
     */
    private List<AgendamentoParametroMotivoResponse> agendamentoMotivos;       //Motivos de agendamento

    private List<AgendamentoParametroSituacaoResponse> agendamentoSituacoes;   //Situações do agendamento

    @Override
    public String toString() {
        return super.toString();
    }
}
