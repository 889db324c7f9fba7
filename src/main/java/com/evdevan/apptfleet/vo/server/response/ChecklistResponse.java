/*
 * Response value bundling two lists, motivos and itens, with Lombok accessors, builder and
 * constructors; equals and hashCode compare just these two lists, not GenericObject state.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.model.checklist.MotivoMobileModel;
import com.evdevan.apptfleet.vo.server.model.checklist.TipoChecklistModel;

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
public class ChecklistResponse extends GenericObject {

    private List<MotivoMobileModel> motivos;
    private List<TipoChecklistModel> itens;

    /**
     * Overriding toString keeps Lombok from generating one that prints the lists, so
     * GenericObject's output is used.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
