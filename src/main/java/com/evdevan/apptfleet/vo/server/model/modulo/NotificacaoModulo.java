package com.evdevan.apptfleet.vo.server.model.modulo;

import com.evdevan.apptfleet.vo.server.model.notificacoes.NotificacaoModel;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One module card: header lines ("TITULO", "X" and their optional "X_COR" colours) and the
 * module's notifications.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class NotificacaoModulo {
    private Map<String, String> cabecalho;
    private List<NotificacaoModel> notificacoes;
}
