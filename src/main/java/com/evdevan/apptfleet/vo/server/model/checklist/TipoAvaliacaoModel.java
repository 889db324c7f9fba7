/*
 * This is a Lombok data holder of three fields, nested in TipoChecklistModel as tipoAvaliacao,
 * with generated accessors, equality and a builder.
 */
package com.evdevan.apptfleet.vo.server.model.checklist;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TipoAvaliacaoModel {
    private Long codigoTipoAvaliacao;
    private String descricao;
    private String observacao;
}
