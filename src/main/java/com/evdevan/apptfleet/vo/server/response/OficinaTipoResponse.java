package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Workshop type; cor is a hex colour without '#'. itemSelecionado is the filter screen's choice
 * and travels with the list in JSON.
 */
@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class OficinaTipoResponse extends GenericObject {

    private Long oficinaTipoId;
    private String cor;
    private String nome;
    private boolean itemSelecionado;

    @Override
    public String toString() {
        return super.toString();
    }
}
