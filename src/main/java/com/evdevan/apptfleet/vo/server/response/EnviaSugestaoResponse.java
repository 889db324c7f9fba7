/*
 * Response value reporting an outcome as a sucesso flag, a numeric codigo and mensagem text;
 * Lombok builds it, and equality ignores GenericObject fields.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class EnviaSugestaoResponse extends GenericObject {

    /**
     * Boxed types, so a field stays null when the builder or no-args constructor leaves it unset.
     */
    private Boolean sucesso;
    private Long codigo;
    private String mensagem;

    @Override
    public String toString() {
        return super.toString();
    }
}
