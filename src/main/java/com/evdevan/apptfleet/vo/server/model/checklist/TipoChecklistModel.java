/*
 * This is a Lombok data holder for one entry of MotivoMobileModel.itensChecklist. Its generated
 * equals and hashCode compare every field.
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
public class TipoChecklistModel {
    private Long codigoTipo;
    private String descricao;
    private Long codigoCli;
    private Long codigoMotivo;
    /**
     * This nested value takes part in this class's equality through its own Lombok-generated
     * equals.
     */
    private TipoAvaliacaoModel tipoAvaliacao;
    private Long codigoTipoVeiculo;
    private String status;
    private String tipoImagem;
    private String pontuado;
}
