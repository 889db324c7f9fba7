/*
 * Response value pairing a coletaId with a status string; Lombok supplies accessors, builder and
 * constructors, equality uses only these two fields, and toString defers to GenericObject.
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
public class ColetaResponse  extends GenericObject {

    private Long coletaId;
    private String status;

    @Override
    public String toString() {
        return super.toString();
    }

}
