/*
 * Request value object with placa, kmAtual and odometro; all three are wrapper types, so an unset
 * field stays null rather than zero or false.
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
public class ColetaRequest extends GenericObject {

    private String placa;
    private Long kmAtual;
    private Boolean odometro;

    /**
     * Overrides Lombok's generated toString so GenericObject's version is used.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
