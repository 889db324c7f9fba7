/*
 * Lombok supplies accessors, equals, hashCode and toString; only the implicit no-argument
 * constructor exists, so values arrive through setters.
 */
package com.evdevan.apptfleet.vo.server.model;

import java.util.Date;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InformacoesVeiculo {
    private Long codigo;
    private Date data;
    private String motivo;
    private String situacao;
    private String oficina;
    private String placa;
}
