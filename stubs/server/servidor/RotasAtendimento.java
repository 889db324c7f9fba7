package servidor;

import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the web-service stand-in (see ServidorTfleet): appointments. Their reasons and
 * situations, the module alerts, the plate's appointments, one appointment with its driver and
 * vehicle, opening and updating one, entry and exit at the workshop, and the history.
 *
 * An appointment of the data ("agendamentos") is open until its exit is registered; its status
 * goes AGENDAMENTO_ABERTO, AGENDAMENTO_EM ATENDIMENTO (entry), AGENDAMENTO_CONCLUIDO (exit).
 */
class RotasAtendimento {

    static final String ABERTO = "AGENDAMENTO_ABERTO";
    static final String EM_ATENDIMENTO = "AGENDAMENTO_EM ATENDIMENTO";
    static final String CONCLUIDO = "AGENDAMENTO_CONCLUIDO";

    static void registrar(ServidorTfleet servidor) {
        servidor.registrar("TfleetConsultaParamentrosAtendimento", RotasAtendimento::parametros);
        servidor.registrar("TfleetAlertas", RotasAtendimento::alertas);
        servidor.registrar("TfleetAgendamentos", RotasAtendimento::agendamentos);
        servidor.registrar("TfleetConsultaAtendimento", RotasAtendimento::consultar);
        servidor.registrar("TfleetAtendimento", RotasAtendimento::salvar);
        servidor.registrar("TfleetAtendimento/Pfizer", RotasAtendimento::salvar);
        servidor.registrar("TfleetDataAtendimento", RotasAtendimento::entradaSaida);
        servidor.registrar("TfleetHistoricoAtendimento", RotasAtendimento::historico);
    }

    /** The reasons and situations an appointment can take; no reason: code 9. */
    static JsonObject parametros(JsonObject dados, JsonObject requisicao) {
        if (dados.getAsJsonArray("motivos").size() == 0) {
            return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_MOTIVO_EXCEPTION);
        }
        JsonObject data = new JsonObject();
        data.add("agendamentoMotivos", dados.getAsJsonArray("motivos"));
        data.add("agendamentoSituacoes", dados.getAsJsonArray("situacoes"));
        return ServidorTfleet.sucesso(0, "", data);
    }

    /** The alert the data holds for that module and plate; none: status false. */
    static JsonObject alertas(JsonObject dados, JsonObject requisicao) {
        String modulo = ServidorTfleet.texto(requisicao, "modulo");
        String placa = ServidorTfleet.texto(requisicao, "placa");
        for (JsonElement elemento : dados.getAsJsonArray("alertas")) {
            JsonObject alerta = elemento.getAsJsonObject();
            if (String.valueOf(modulo).equalsIgnoreCase(ServidorTfleet.texto(alerta, "modulo"))
                    && String.valueOf(placa).equalsIgnoreCase(ServidorTfleet.texto(alerta, "placa"))) {
                JsonObject data = new JsonObject();
                data.add("alerta", alerta.get("alerta"));
                return ServidorTfleet.sucesso(0, "", data);
            }
        }
        JsonObject resposta = ServidorTfleet.sucesso(0, "", null);
        resposta.addProperty("status", false);
        return resposta;
    }

    /**
     * The plate's appointments, newest first, as InformacoesVeiculo; the filter's status and its
     * date range (on the appointment date, both ends included) apply when given.
     */
    static JsonObject agendamentos(JsonObject dados, JsonObject requisicao) {
        JsonObject filtro = requisicao.has("filtro") && requisicao.get("filtro").isJsonObject()
                ? requisicao.getAsJsonObject("filtro") : new JsonObject();
        String status = ServidorTfleet.texto(filtro, "status");
        Date inicio = ServidorTfleet.lerData(ServidorTfleet.texto(filtro, "dataInicial"));
        Date fim = ServidorTfleet.lerData(ServidorTfleet.texto(filtro, "dataFinal"));

        List<Map<String, Object>> lista = new ArrayList<>();
        for (JsonObject agendamento : daPlaca(dados, ServidorTfleet.texto(requisicao, "placa"))) {
            Date data = ServidorTfleet.lerData(ServidorTfleet.texto(agendamento, "agendamento"));
            if ((status != null && !status.isEmpty() && !status.equalsIgnoreCase(ServidorTfleet.texto(agendamento, "status")))
                    || (inicio != null && (data == null || data.before(inicio)))
                    || (fim != null && (data == null || data.after(fim)))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("codigo", ServidorTfleet.numero(agendamento, "agendamentoId"));
            item.put("data", ServidorTfleet.texto(agendamento, "agendamento"));
            item.put("motivo", nome(dados, "motivos", "agendamentoMotivoId", agendamento, "motivo"));
            item.put("situacao", nome(dados, "situacoes", "agendamentoSituacaoId", agendamento, "situacao"));
            item.put("oficina", ServidorTfleet.texto(agendamento, "oficina"));
            item.put("placa", ServidorTfleet.texto(agendamento, "placa"));
            lista.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agendamentos", lista);
        return ServidorTfleet.sucesso(0, "", data);
    }

    /**
     * The appointment with that id (code 3 when there is none) or, without an id, the plate's
     * open one (code 4 when there is none), with its driver and vehicle.
     */
    static JsonObject consultar(JsonObject dados, JsonObject requisicao) {
        Long agendamentoId = ServidorTfleet.numero(requisicao, "agendamentoId");
        JsonObject agendamento = null;
        if (agendamentoId != null) {
            agendamento = ServidorTfleet.buscar(dados.getAsJsonArray("agendamentos"), "agendamentoId", agendamentoId);
            if (agendamento == null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_CONSULTA_EXCEPTION);
            }
        } else {
            for (JsonObject daLista : daPlaca(dados, ServidorTfleet.texto(requisicao, "placa"))) {
                if (!CONCLUIDO.equals(ServidorTfleet.texto(daLista, "status"))) {
                    agendamento = daLista;
                    break;
                }
            }
            if (agendamento == null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_CONSULTA_STATUS_EXCEPTION);
            }
        }

        JsonObject veiculo = ServidorTfleet.buscar(dados.getAsJsonArray("veiculos"), "placa", ServidorTfleet.texto(agendamento, "placa"));
        JsonObject condutor = ServidorTfleet.buscar(dados.getAsJsonArray("funcionarios"), "funcionarioId", ServidorTfleet.numero(agendamento, "funcionarioId"));
        JsonObject data = new JsonObject();
        for (String campo : new String[]{"agendamentoId", "status", "cadastro", "agendamento", "kmAbertura", "kmAtual", "oficinaId", "oficina", "solicitacao"}) {
            data.add(campo, agendamento.get(campo));
        }
        data.addProperty("tipo", nome(dados, "motivos", "agendamentoMotivoId", agendamento, "motivo"));
        if (condutor != null) {
            data.add("usuario", condutor.get("apelido"));
            data.add("telefone", condutor.get("telefone"));
            data.add("email", condutor.get("email"));
        }
        if (veiculo != null) {
            data.add("ano", veiculo.get("ano"));
            data.add("cor", veiculo.get("cor"));
            data.add("kmVeiculo", veiculo.get("kmAtual"));
            data.add("marcacaoTroca", veiculo.get("marcacaoTroca"));
            data.add("dataCompra", veiculo.get("dataCompra"));
        }
        return ServidorTfleet.sucesso(0, "", data);
    }

    /**
     * Opens an appointment (no agendamentoId) or updates that one. The km is checked against the
     * vehicle's: lower without the odometer confirmation gives code 12, a jump of KM_LIMITE or
     * more code 13, and nothing is stored; else the appointment and the vehicle km are stored.
     */
    static JsonObject salvar(JsonObject dados, JsonObject requisicao) {
        Long agendamentoId = ServidorTfleet.numero(requisicao, "agendamentoId");
        JsonObject agendamento = null;
        if (agendamentoId != null) {
            agendamento = ServidorTfleet.buscar(dados.getAsJsonArray("agendamentos"), "agendamentoId", agendamentoId);
            if (agendamento == null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_EXCEPTION);
            }
        }
        JsonObject veiculo = ServidorTfleet.buscar(dados.getAsJsonArray("veiculos"), "placa", ServidorTfleet.texto(requisicao, "placa"));
        if (veiculo == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.VEICULO_EXCEPTION);
        }
        long kmVeiculo = ServidorTfleet.numero(veiculo, "kmAtual");
        long kmAtual = ServidorTfleet.numero(requisicao, "kmAtual");
        boolean odometro = requisicao.has("odometro") && !requisicao.get("odometro").isJsonNull() && requisicao.get("odometro").getAsBoolean();
        if (kmAtual < kmVeiculo && !odometro) {
            return ServidorTfleet.erro(EnumCodRetornoWS.COLETA_KM_ODOMETRO);
        }
        if (kmAtual - kmVeiculo >= AplicacaoProps.KM_LIMITE) {
            return ServidorTfleet.erro(EnumCodRetornoWS.COLETA_KM_EXCEPTION);
        }

        if (agendamento == null) {
            long maior = 0;
            for (JsonElement elemento : dados.getAsJsonArray("agendamentos")) {
                maior = Math.max(maior, ServidorTfleet.numero(elemento.getAsJsonObject(), "agendamentoId"));
            }
            agendamento = new JsonObject();
            agendamento.addProperty("agendamentoId", maior + 1);
            agendamento.addProperty("placa", ServidorTfleet.texto(veiculo, "placa"));
            agendamento.addProperty("funcionarioId", ServidorTfleet.numero(requisicao, "funcionarioId"));
            agendamento.addProperty("status", ABERTO);
            agendamento.addProperty("cadastro", ServidorTfleet.formatarData(new Date()));
            dados.getAsJsonArray("agendamentos").add(agendamento);
        }
        agendamento.add("agendamento", requisicao.get("agendamento"));
        agendamento.add("agendamentoMotivoId", requisicao.get("agendamentoMotivoId"));
        if (ServidorTfleet.numero(requisicao, "agendamentoSituacaoId") != null) {
            agendamento.add("agendamentoSituacaoId", requisicao.get("agendamentoSituacaoId"));
        }
        agendamento.add("kmAbertura", requisicao.get("kmAnterior"));
        agendamento.addProperty("kmAtual", kmAtual);
        agendamento.add("solicitacao", requisicao.get("solicitacao"));
        Long oficinaId = ServidorTfleet.numero(requisicao, "oficinaId");
        // The workshop's name from the workshops of the data; the same workshop keeps its name.
        JsonObject oficina = dados.has("oficinas") ? ServidorTfleet.buscar(dados.getAsJsonArray("oficinas"), "oficinaId", oficinaId) : null;
        String nomeOficina = oficina != null ? ServidorTfleet.texto(oficina, "estabelecimento")
                : oficinaId != null && oficinaId.equals(ServidorTfleet.numero(agendamento, "oficinaId")) ? ServidorTfleet.texto(agendamento, "oficina") : null;
        agendamento.addProperty("oficinaId", oficinaId == null || oficinaId == 0 ? null : oficinaId);
        agendamento.addProperty("oficina", nomeOficina);
        if (ServidorTfleet.texto(requisicao, "base64Anexos") != null) {
            agendamento.add("anexos", nomesNoZip(ServidorTfleet.texto(requisicao, "base64Anexos")));
        }
        if (ServidorTfleet.texto(requisicao, "base64Imagens") != null) {
            agendamento.add("imagens", nomesNoZip(ServidorTfleet.texto(requisicao, "base64Imagens")));
        }
        veiculo.addProperty("kmAtual", kmAtual);
        System.out.println("ServidorTfleet: atendimento " + agendamento.get("agendamentoId") + " guardado, anexos "
                + agendamento.get("anexos") + ", imagens " + agendamento.get("imagens"));

        JsonObject data = new JsonObject();
        data.add("agendamentoId", agendamento.get("agendamentoId"));
        data.add("status", agendamento.get("status"));
        return ServidorTfleet.sucesso(EnumCodRetornoWS.AGENDAMENTO_SUCCESS, data);
    }

    /**
     * Registers the entry (request with "entrada") or the exit ("saida") at the workshop, codes
     * 17 to 23.
     */
    static JsonObject entradaSaida(JsonObject dados, JsonObject requisicao) {
        JsonObject agendamento = ServidorTfleet.buscar(dados.getAsJsonArray("agendamentos"), "agendamentoId", ServidorTfleet.numero(requisicao, "agendamentoId"));
        if (agendamento == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_EXCEPTION);
        }
        Date entradaGravada = ServidorTfleet.lerData(ServidorTfleet.texto(agendamento, "entrada"));
        EnumCodRetornoWS codigo;
        if (ServidorTfleet.texto(requisicao, "entrada") != null) {
            if (entradaGravada != null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_ENTRADA_EXCEPTION);
            }
            agendamento.add("entrada", requisicao.get("entrada"));
            agendamento.addProperty("status", EM_ATENDIMENTO);
            codigo = EnumCodRetornoWS.AGENDAMENTO_ENTRADA_SUCCESS;
        } else {
            Date saida = ServidorTfleet.lerData(ServidorTfleet.texto(requisicao, "saida"));
            if (entradaGravada == null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_SAIDA_ENTRADA_EXCEPTION);
            }
            if (ServidorTfleet.texto(agendamento, "saida") != null) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_SAIDA_EXCEPTION);
            }
            if (saida == null || saida.before(entradaGravada)) {
                return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_ENTRADA_SAIDA_EXCEPTION);
            }
            agendamento.add("saida", requisicao.get("saida"));
            agendamento.addProperty("status", CONCLUIDO);
            codigo = EnumCodRetornoWS.AGENDAMENTO_SAIDA_SUCCESS;
        }
        JsonObject data = new JsonObject();
        data.add("agendamentoId", agendamento.get("agendamentoId"));
        data.add("status", agendamento.get("status"));
        return ServidorTfleet.sucesso(codigo, data);
    }

    /** The plate's latest "quantidade" appointments, newest first; none: code 10. */
    static JsonObject historico(JsonObject dados, JsonObject requisicao) {
        List<JsonObject> lista = daPlaca(dados, ServidorTfleet.texto(requisicao, "placa"));
        if (lista.isEmpty()) {
            return ServidorTfleet.erro(EnumCodRetornoWS.AGENDAMENTO_HISTORICO_EXCEPTION);
        }
        Long quantidade = ServidorTfleet.numero(requisicao, "quantidade");
        List<Map<String, Object>> itens = new ArrayList<>();
        for (JsonObject agendamento : lista.subList(0, (int) Math.min(lista.size(), quantidade == null ? lista.size() : quantidade))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("agendamentoId", ServidorTfleet.numero(agendamento, "agendamentoId"));
            item.put("motivo", nome(dados, "motivos", "agendamentoMotivoId", agendamento, "motivo"));
            item.put("cadastro", ServidorTfleet.texto(agendamento, "cadastro"));
            item.put("kmAbertura", ServidorTfleet.numero(agendamento, "kmAbertura"));
            item.put("informacao", ServidorTfleet.texto(agendamento, "solicitacao"));
            itens.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agendamentoHistorico", itens);
        return ServidorTfleet.sucesso(0, "", data);
    }

    // ---- helpers ----

    /** The plate's appointments, newest opening first. */
    private static List<JsonObject> daPlaca(JsonObject dados, String placa) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement elemento : dados.getAsJsonArray("agendamentos")) {
            if (elemento.getAsJsonObject().get("placa").getAsString().equalsIgnoreCase(String.valueOf(placa))) {
                lista.add(elemento.getAsJsonObject());
            }
        }
        lista.sort(Comparator.comparing((JsonObject a) -> ServidorTfleet.texto(a, "cadastro")).reversed());
        return lista;
    }

    /** The text of the reason or situation the appointment points at, or null. */
    private static String nome(JsonObject dados, String tabela, String chave, JsonObject agendamento, String campo) {
        JsonObject linha = ServidorTfleet.buscar(dados.getAsJsonArray(tabela), chave, ServidorTfleet.numero(agendamento, chave));
        return linha == null ? null : ServidorTfleet.texto(linha, campo);
    }

    /** The entry names of a base64 ZIP, as the app sends its attachments and images. */
    private static JsonArray nomesNoZip(String base64) {
        JsonArray nomes = new JsonArray();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            ZipEntry entrada;
            while ((entrada = zip.getNextEntry()) != null) {
                nomes.add(entrada.getName());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return nomes;
    }
}
