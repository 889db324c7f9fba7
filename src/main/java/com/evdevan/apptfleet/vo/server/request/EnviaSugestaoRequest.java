/*
 * Request value object for funcionarioId, email, assunto and descricao; Lombok's builder passes
 * all four through the all-args constructor.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnviaSugestaoRequest extends GenericObject {

    private Long funcionarioId;
    private String email;
    private String assunto;
    private String descricao;

    /**
     * Defers to GenericObject instead of the Lombok-generated toString.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
