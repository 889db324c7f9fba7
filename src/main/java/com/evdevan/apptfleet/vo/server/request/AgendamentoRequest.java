/*
 * Carries the fields of one agendamento request as a mutable Lombok value object extending
 * GenericObject; callers fill it through setters, the builder, the all-fields constructor or the
 * shorter eight-argument constructor.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AgendamentoRequest extends GenericObject {
    private Long agendamentoId;
    private Long funcionarioId;
    private Date entrada;
    private Date saida;
    private Date agendamento;
    private Long agendamentoMotivoId;
    private Long agendamentoSituacaoId;
    private Long kmAnterior;
    private Long kmAtual;
    private String solicitacao;
    private Long oficinaId;
    private String placa;
    /**
     * Wrapper and String types let every field be null when a value is not supplied.
     */
    private String base64Anexos;
    private String base64Imagens;
    private Boolean odometro;

    /**
     * Sets eight fields; agendamentoId, entrada, saida, placa, both base64 strings and odometro
     * stay null.
     */
    public AgendamentoRequest(Long funcionarioId, Date agendamento, Long agendamentoMotivoId, Long agendamentoSituacaoId, Long kmAnterior, Long kmAtual, String solicitacao, Long oficinaId) {
        this.funcionarioId = funcionarioId;
        this.agendamento = agendamento;
        this.agendamentoMotivoId = agendamentoMotivoId;
        this.agendamentoSituacaoId = agendamentoSituacaoId;
        this.kmAnterior = kmAnterior;
        this.kmAtual = kmAtual;
        this.solicitacao = solicitacao;
        this.oficinaId = oficinaId;
    }

    // Uses GenericObject's representation instead of listing the fields
    @Override
    public String toString() {
        return super.toString();
    }
}
