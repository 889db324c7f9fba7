/*
 * Holds usuario, telefone and email as a Lombok data class with builder, getters, setters and
 * constructors.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AgendamentoConsultaCondutorResponse extends GenericObject {
    private String usuario;
    private String telefone;
    private String email;

    @Override
    public String toString() {
        return super.toString();
    }
}
