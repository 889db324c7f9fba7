/*
 * One workshop point for the map: its ids, coordinates and highlight score. Lombok generates the
 * accessors, builder and constructors, and equality covers only these five fields.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A workshop on the map; a pontuacaoDestaque above 0 marks a highlighted one.
 */
@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class OficinaConsultaResponse extends GenericObject {

    private Long oficinaId;
    private Long oficinaTipoId;
    private Double latitude;
    private Double longitude;
    private Integer pontuacaoDestaque;

    @Override
    public String toString() {
        // Because toString is declared here, @Data generates none, so the output stays
        // GenericObject's JSON.
        return super.toString();
    }
}
