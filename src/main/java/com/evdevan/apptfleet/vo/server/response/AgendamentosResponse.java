/*
 * Lists schedules using InformacoesVeiculo entries rather than a dedicated response item type.
 * Equality and hashing cover only this list, since Lombok's default excludes parent fields.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.model.InformacoesVeiculo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO para listagem dos agendamentos
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentosResponse extends GenericObject {

    private List<InformacoesVeiculo> agendamentos;

    @Override
    public String toString() {
        // Defers to GenericObject's text form.
        return super.toString();
    }
}
