/*
 * Holds request parameters (oficinaTipoId, a latitude/longitude pair, distancia, placa and
 * faturamentoMobile) as a Lombok data class with builder and both constructors.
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
public class OficinaRequest extends GenericObject {
    private Long oficinaTipoId;
    private Double latitude;
    private Double longitude;
    private Integer distancia;
    private String placa;
    private String faturamentoMobile;

    @Override
    public String toString() {
        return super.toString();
    }
}
