/*
 * Lombok generates the accessors, equals/hashCode, toString, the no-arg and all-args constructors
 * and a builder for this reason record. It holds its checklist items as a nested list.
 */
package com.evdevan.apptfleet.vo.server.model.checklist;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MotivoMobileModel {
    private Long codigo;
    private String descricao;
    private String status;
    private Long statusSolicitacaoSc;
    private Long tipoSolicitacaoSc;
    private Long statusSolicitacaoFechado;
    private Long codigoCli;
    private String rec;
    /**
     * The builder leaves this null unless it is set explicitly, since no default is declared. Each
     * entry is a TipoChecklistModel.
     */
    private List<TipoChecklistModel> itensChecklist;
}
