package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta com uma situação de agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentoParametroSituacaoResponse extends GenericObject {

    private Long agendamentoSituacaoId;            // Id da situação do agendamento

    private String situacao;                       // Situação disponível para uso

    // Exibe apenas o texto da situação
    @Override
    public String toString() {
        // Returns null when situacao was never set. Equality also compares the id, so two
        // situações with the same text can still differ.
        return situacao;
    }
}
