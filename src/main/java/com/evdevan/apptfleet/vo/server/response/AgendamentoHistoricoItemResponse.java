package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta com um item do histórico do agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentoHistoricoItemResponse extends GenericObject {

    /**
     * Lombok's equals and hashCode use only these five fields, because callSuper is left false, so
     * fields inherited from GenericObject are ignored.
     */
    private Long agendamentoId;            //Chave do agendamento

    private String motivo;                 //Motivo do agendamento

    private Date cadastro;                 //Data de registro do agendamento

    private Long kmAbertura;               //KM de Abertura

    private String informacao;             //Informação inserida no agendamento

    /**
     * The text comes from GenericObject, not from these fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
