/*
 * Carries a list of NotificacaoModel entries and a string-keyed map, with the same Lombok setup,
 * so equality compares only these two fields and ignores GenericObject's.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@EqualsAndHashCode(callSuper = false)
public class NotificacaoResponse extends GenericObject {
    private List<NotificacaoModel> notificacoes;
    private Map<String, Object> novasNotificacoes;

    /**
     * Declaring this stops Lombok from generating a toString, so the output comes from
     * GenericObject.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
