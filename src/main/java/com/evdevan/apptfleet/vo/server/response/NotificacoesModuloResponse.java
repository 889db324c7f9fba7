/*
 * Holds the response with the list of module cards, using Lombok accessors, builder and
 * constructors. Equality covers only informacoes and ignores GenericObject.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.model.modulo.NotificacaoModulo;

import java.util.List;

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
public class NotificacoesModuloResponse extends GenericObject {

    private List<NotificacaoModulo> informacoes;

    @Override
    public String toString() {
        return super.toString();
    }
}
