package servidor;

import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the web-service stand-in (see ServidorTfleet): login and the notification count that
 * the app polls.
 */
class RotasLogin {

    /** Fields of an employee in the data file that the LoginResponse carries as they are. */
    private static final String[] CAMPOS_LOGIN = {"funcionarioId", "apelido", "matricula", "email", "telefone",
            "celular", "perfil", "faturamentoMobile", "staAgendamentoInferiorMobile", "msgAgendamentoInferiorMobile",
            "tempoAgendamentoInferiorMobile", "modulosDisponiveis", "grupoAcesso", "permissoesDisponiveis",
            "obrigatorioFornecedorApp", "permiteAlterarFornecedorApp"};

    static void registrar(ServidorTfleet servidor) {
        servidor.registrar("TfleetLogin", RotasLogin::login);
        servidor.registrar("TfleetLogin/Pfizer", RotasLogin::login);
        servidor.registrar("TfleetVerificarNotificacoes", RotasLogin::verificarNotificacoes);
    }

    /** A known plate and a known registration log in that employee with that vehicle. */
    static JsonObject login(JsonObject dados, JsonObject requisicao) {
        JsonObject veiculo = ServidorTfleet.buscar(dados.getAsJsonArray("veiculos"), "placa", ServidorTfleet.texto(requisicao, "placa"));
        JsonObject funcionario = ServidorTfleet.buscar(dados.getAsJsonArray("funcionarios"), "matricula", ServidorTfleet.texto(requisicao, "matricula"));
        if (veiculo == null || funcionario == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.LOGIN_EXCEPTION);
        }

        JsonObject login = new JsonObject();
        for (String campo : CAMPOS_LOGIN) {
            if (funcionario.has(campo)) {
                login.add(campo, funcionario.get(campo));
            }
        }
        login.add("placa", veiculo.get("placa"));
        login.add("kmAtual", veiculo.get("kmAtual"));
        login.add("codigoCliente", dados.getAsJsonObject("cliente").get("codigoCliente"));
        return ServidorTfleet.sucesso(0, "", login);
    }

    /**
     * Counts, per module, the employee's notifications newer than the request's last
     * synchronisation (all of them when it has none), and hands back the employee's modules.
     */
    static JsonObject verificarNotificacoes(JsonObject dados, JsonObject requisicao) {
        Long codigoFun = ServidorTfleet.numero(requisicao, "codigoFun");
        JsonObject funcionario = ServidorTfleet.buscar(dados.getAsJsonArray("funcionarios"), "funcionarioId", codigoFun);
        if (funcionario == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.FUNCIONARIO_EXCEPTION);
        }
        Date ultimaSincronizacao = ServidorTfleet.lerData(ServidorTfleet.texto(requisicao, "ultimaSincronizacao"));

        Map<String, Integer> porModulo = new LinkedHashMap<>();
        for (JsonElement elemento : dados.getAsJsonArray("notificacoes")) {
            JsonObject notificacao = elemento.getAsJsonObject();
            Date data = ServidorTfleet.lerData(ServidorTfleet.texto(notificacao, "data"));
            if (codigoFun.equals(ServidorTfleet.numero(notificacao, "funcionarioId"))
                    && (ultimaSincronizacao == null || (data != null && data.after(ultimaSincronizacao)))) {
                porModulo.merge(ServidorTfleet.texto(notificacao, "modulo"), 1, Integer::sum);
            }
        }

        List<Map<String, Object>> notificacoes = new ArrayList<>();
        for (Map.Entry<String, Integer> entrada : porModulo.entrySet()) {
            Map<String, Object> linha = new LinkedHashMap<>();
            linha.put("MODULO", entrada.getKey());
            linha.put("NUM_NOTIFICACOES", entrada.getValue());
            notificacoes.add(linha);
        }

        Map<String, Object> novasNotificacoes = new LinkedHashMap<>();
        novasNotificacoes.put("ultimaSincronizacao", ServidorTfleet.formatarData(new Date()));
        novasNotificacoes.put("modulosDisponiveis", funcionario.getAsJsonArray("modulosDisponiveis"));
        novasNotificacoes.put("notificacoes", notificacoes);

        JsonObject data = new JsonObject();
        data.add("novasNotificacoes", ServidorTfleet.GSON.toJsonTree(novasNotificacoes));
        return ServidorTfleet.sucesso(0, "", data);
    }
}
