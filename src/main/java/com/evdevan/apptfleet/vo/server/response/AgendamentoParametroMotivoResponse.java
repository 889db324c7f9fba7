package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta com um motivo de agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentoParametroMotivoResponse extends GenericObject {

    private Long agendamentoMotivoId;                //Id do motivo do agendamento

    private String motivo;                           //Motivo disponível para uso no agendamento

    // Exibe apenas o texto do motivo
    @Override
    public String toString() {
        // Returns null when motivo was never set. Equality also compares the id, so two motivos
        // with the same text can still differ.
        return motivo;
    }
}
