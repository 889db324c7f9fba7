/*
 * Request value object holding only oficinaId, which stays null until set because it is a Long
 * wrapper.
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
public class OficinaDetalheRequest extends GenericObject {

    private Long oficinaId;

    /**
     * Delegates to GenericObject's toString instead of Lombok's.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
