/*
 * Pairs the workshop type list with the workshop list. Equality compares both lists and ignores
 * GenericObject.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Workshop types and the workshops found around a position.
 */
@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class OficinaResponse extends GenericObject {

    /**
     * Both lists stay null when not set, since no initializer or builder default fills them.
     */
    private List<OficinaTipoResponse> oficinaTipos;
    private List<OficinaConsultaResponse> oficinas;

    @Override
    public String toString() {
        return super.toString();
    }
}
