/*
 * Holds agendamentoId, status, a cadastro date and the kmAbertura and kmAtual readings as a Lombok
 * data class with builder and constructors.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AgendamentoConsultaDadosResponse extends GenericObject {
    private Long agendamentoId;
    private String status;
    private Date cadastro;
    private Long kmAbertura;
    private Long kmAtual;

    @Override
    public String toString() {
        return super.toString();
    }
}
