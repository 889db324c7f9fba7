/*
 * Carries five vehicle fields whose names and types also appear in AgendamentoConsultaResponse.
 * Lombok supplies accessors, constructors and a builder.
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
public class AgendamentoConsultaVeiculoResponse extends GenericObject  {
    private String ano;
    private String cor;
    private Long kmAtual;
    private String marcacaoTroca;
    /**
     * The getter returns this same mutable Date instance rather than a copy.
     */
    private Date dataCompra;

    // Uses GenericObject's representation instead of the Lombok-generated one
    @Override
    public String toString() {
        return super.toString();
    }
}
