/*
 * Holds the details of one oficina as a response object. Lombok generates the getters, setters,
 * equals, hashCode, a builder and both constructors, so callers either chain builder calls or
 * create an empty instance and fill it through setters.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OficinaDetalheResponse extends GenericObject {
    private Long oficinaId;
    private String estabelecimento;
    private String endereco;
    private String tipo;
    private String marca;
    private String cnpj;
    private String telefone;
    private String email;
    /**
     * This is a boxed Integer, so it stays null whenever the builder or the no-args constructor
     * leaves it unset.
     */
    private Integer pontuacaoDestaque;
    private String staAssistencia;
    private String staLevaTraz;
    private String staMecanica;
    private String staEletrica;
    private String staFunilaria;
    private String staPintura;
    private String staAlinha;
    private String staBalance;
    private String staPecas;
    private String staPneu;
    private String staAcessoria;
    private String staBorracharia;
    private String staReboque;
    private String staLimpezaBico;
    private String staRastreador;
    private String staCiborg;

    private String oficinaImportado;
    private String oficinaCaminhonete;
    private String oficinaNacionais;
    private String oficinaCaminhoesPequenos;
    private String oficinaCaminhoesPesados;
    private String oficinaOnibus;
    private String oficinaRodas;
    private String oficina10Anos;

    @Override
    public String toString() {
        return super.toString();
    }
}
