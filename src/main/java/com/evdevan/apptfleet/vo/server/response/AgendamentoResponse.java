/*
 * Carries a schedule's id and status string. Lombok generates the accessors, constructors and
 * builder, and equals/hashCode compare only these two fields.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * POJO de resposta do agendamento
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Setter
public class AgendamentoResponse extends GenericObject {

    private Long agendamentoId;

    private String status;

    @Override
    public String toString() {
        // Defers to GenericObject's text form.
        return super.toString();
    }
}
