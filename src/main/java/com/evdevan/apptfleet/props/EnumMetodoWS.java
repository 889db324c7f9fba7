/*
 * Catalogs the remote web-service operations the app can call, pairing each one's method path
 * string with the Gson Type used to deserialize its reply and an integer request-type code. Each
 * constant builds its Type once, at enum initialization, from an anonymous TypeToken subclass.
 * Callers can then read getMetodo, getTipoConversao and getTipoRequisicao instead of repeating
 * generic type literals. Every reply type is wrapped in GenericRestObject, and several constants
 * share a reply type while differing only in path.
 */
package com.evdevan.apptfleet.props;

import com.google.gson.reflect.TypeToken;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.vo.server.response.AgendamentoConsultaResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoHistoricoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoParametroResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentoResponse;
import com.evdevan.apptfleet.vo.server.response.AgendamentosResponse;
import com.evdevan.apptfleet.vo.server.response.AlertaResponse;
import com.evdevan.apptfleet.vo.server.response.CadastroFuncionarioBuscaResponse;
import com.evdevan.apptfleet.vo.server.response.CadastroFuncionarioResponse;
import com.evdevan.apptfleet.vo.server.response.ChecklistResponse;
import com.evdevan.apptfleet.vo.server.response.ColetaResponse;
import com.evdevan.apptfleet.vo.server.response.EnviaSugestaoResponse;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;
import com.evdevan.apptfleet.vo.server.response.NotificacaoResponse;
import com.evdevan.apptfleet.vo.server.response.NotificacoesModuloResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaResponse;

import java.lang.reflect.Type;

/**
 * The anonymous TypeToken subclass in each constant keeps the generic argument of
 * GenericRestObject available at runtime; a plain class literal would lose it to erasure, and Gson
 * would not know which payload class to build.
 */
public enum EnumMetodoWS {
    // Baseado em agendamento
    WS_CONSULTA_ATENDIMENTO("TfleetConsultaAtendimento", new TypeToken<GenericRestObject<AgendamentoConsultaResponse>>() {
    }.getType(), 1),
    WS_HISTORICO_ATENDIMENTO("TfleetHistoricoAtendimento", new TypeToken<GenericRestObject<AgendamentoHistoricoResponse>>() {
    }.getType(), 1),
    /**
     * The only constant with request-type code 0; every other constant passes 1, and what the code
     * selects is decided by whoever reads getTipoRequisicao.
     */
    WS_CONSULTA_PARAMENTROS_ATENDIMENTO("TfleetConsultaParamentrosAtendimento", new TypeToken<GenericRestObject<AgendamentoParametroResponse>>() {
    }.getType(), 0),
    WS_ATENDIMENTO("TfleetAtendimento", new TypeToken<GenericRestObject<AgendamentoResponse>>() {
    }.getType(), 1),
    /**
     * Same reply type as WS_ATENDIMENTO; only the path differs, here with a slash-separated
     * sub-path after the base method name.
     */
    WS_ATENDIMENTO_PFIZER("TfleetAtendimento/Pfizer", new TypeToken<GenericRestObject<AgendamentoResponse>>() {
    }.getType(), 1),
    WS_ATENDIMENTO_ENTRADA_SAIDA("TfleetDataAtendimento", new TypeToken<GenericRestObject<AgendamentoResponse>>() {
    }.getType(), 1),
    WS_COLETAR_KM("TfleetColetarKM", new TypeToken<GenericRestObject<ColetaResponse>>() {
    }.getType(), 1),

    // Baseado em feedback
    WS_ENVIA_SUGESTAO("TfleetEnviaSugestao", new TypeToken<GenericRestObject<EnviaSugestaoResponse>>() {
    }.getType(), 1),

    // Custom - LOGIN
    WS_LOGIN("TfleetLogin", new TypeToken<GenericRestObject<LoginResponse>>() {
    }.getType(), 1),
    WS_LOGIN_PFIZER("TfleetLogin/Pfizer", new TypeToken<GenericRestObject<LoginResponse>>() {
    }.getType(), 1),

    WS_DETALHES_OFICINA("TfleetDetalhesOficina", new TypeToken<GenericRestObject<OficinaDetalheResponse>>() {
    }.getType(), 1),
    WS_CONSULTA_OFICINAS("TfleetConsultaOficinas", new TypeToken<GenericRestObject<OficinaResponse>>() {
    }.getType(), 1),

    // Cadastro de Funcionário
    WS_CONSULTA_CADASTRO_FUNCIONARIO_BUSCA("TfleetCadastroFuncionarioBusca", new TypeToken<GenericRestObject<CadastroFuncionarioBuscaResponse>>() {
    }.getType(), 1),
    WS_CONSULTA_CADASTRO_FUNCIONARIO_ATUALIZAR("TfleetCadastroFuncionarioAtualizar", new TypeToken<GenericRestObject<CadastroFuncionarioResponse>>() {
    }.getType(), 1),

    // Notificacoes
    WS_CONSULTA_NOTIFICACOES("TfleetNotificacoes", new TypeToken<GenericRestObject<NotificacaoResponse>>() {
    }.getType(), 1),
    /**
     * Shares NotificacaoResponse with WS_CONSULTA_NOTIFICACOES, so both replies must fit the same
     * shape.
     */
    WS_CONSULTA_NUMERO_NOTIFICACOES("TfleetVerificarNotificacoes", new TypeToken<GenericRestObject<NotificacaoResponse>>() {
    }.getType(), 1),

    // Checklist
    WS_CONSULTA_CHECKLIST_MOTIVOS("TfleetChecklist/Motivos", new TypeToken<GenericRestObject<ChecklistResponse>>() {
    }.getType(), 1),
    WS_CONSULTA_CHECKLIST_ITENS("TfleetChecklist/Itens", new TypeToken<GenericRestObject<ChecklistResponse>>() {
    }.getType(), 1),

    WS_CONSULTA_MODULO_NOTIFICACOES("TfleetInformacoesModulo", new TypeToken<GenericRestObject<NotificacoesModuloResponse>>() {
    }.getType(), 1),

    WS_AGENDAMENTOS("TfleetAgendamentos", new TypeToken<GenericRestObject<AgendamentosResponse>>() {
    }.getType(), 1),

    WS_ALERTAS("TfleetAlertas", new TypeToken<GenericRestObject<AlertaResponse>>() {
    }.getType(), 1);

    /**
     * These fields are set only by the constructor and have no setters, so each constant's values
     * stay fixed for the life of the process.
     */
    private String metodo;
    private Type tipoConversao;
    private int tipoRequisicao;

    EnumMetodoWS(String metodo, Type conversao, int tipoRequisicao) {
        this.metodo = metodo;
        this.tipoConversao = conversao;
        this.tipoRequisicao = tipoRequisicao;
    }

    public String getMetodo() {
        return metodo;
    }

    public int getTipoRequisicao() {
        return tipoRequisicao;
    }

    /**
     * Pass this Type, not a Class, to Gson's fromJson so the parameterized GenericRestObject is
     * deserialized with its typed payload.
     */
    public Type getTipoConversao() {
        return tipoConversao;
    }
}
