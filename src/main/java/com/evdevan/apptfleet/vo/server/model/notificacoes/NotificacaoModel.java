package com.evdevan.apptfleet.vo.server.model.notificacoes;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * recente is 1 for a notification not yet seen; status is "AGUARDANDO", "ATUAL" or "CONCLUIDO".
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class NotificacaoModel {
    private String titulo;
    private String mensagem;
    private Date data;
    private Integer recente;
    private String status;
}
