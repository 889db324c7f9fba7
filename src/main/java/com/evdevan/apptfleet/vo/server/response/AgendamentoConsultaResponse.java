/*
 * Holds one flat response record of ids, status, dates, mileage, workshop, user contact and
 * vehicle fields, with no logic of its own. Lombok generates accessors, an empty constructor and a
 * builder that goes through the all-args constructor.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor()
@EqualsAndHashCode(callSuper = false)
@Builder
@Data
public class AgendamentoConsultaResponse  extends GenericObject  {
    private Long agendamentoId;
    private String status;
    /**
     * Lombok accessors hand out the same Date reference, so mutating a returned date changes this
     * object.
     */
    private Date cadastro;
    private Date agendamento;
    private Long kmAbertura;
    private Long kmAtual;
    private Long oficinaId;
    private String oficina;
    private String usuario;
    private String telefone;
    private String email;
    private String ano;
    private String cor;
    private Long kmVeiculo;
    private String marcacaoTroca;
    private Date dataCompra;
    private String solicitacao;
    private String tipo;

    // Uses GenericObject's representation instead of the Lombok-generated one
    @Override
    public String toString() {
        return super.toString();
    }
}
