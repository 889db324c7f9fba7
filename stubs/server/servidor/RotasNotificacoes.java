package servidor;

import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the web-service stand-in (see ServidorTfleet): the employee's notifications and the
 * information of one module for the plate.
 */
class RotasNotificacoes {

    /** Fields of a notification in the data file that the NotificacaoModel carries. */
    private static final String[] CAMPOS_NOTIFICACAO = {"titulo", "mensagem", "data", "recente", "status"};

    static void registrar(ServidorTfleet servidor) {
        servidor.registrar("TfleetNotificacoes", RotasNotificacoes::notificacoes);
        servidor.registrar("TfleetInformacoesModulo", RotasNotificacoes::informacoesModulo);
    }

    /** All the employee's notifications, of every module, newest first. */
    static JsonObject notificacoes(JsonObject dados, JsonObject requisicao) {
        Long codigoFun = ServidorTfleet.numero(requisicao, "codigoFun");
        if (ServidorTfleet.buscar(dados.getAsJsonArray("funcionarios"), "funcionarioId", codigoFun) == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.FUNCIONARIO_EXCEPTION);
        }

        List<JsonObject> doFuncionario = new ArrayList<>();
        for (JsonElement elemento : dados.getAsJsonArray("notificacoes")) {
            JsonObject notificacao = elemento.getAsJsonObject();
            if (codigoFun.equals(ServidorTfleet.numero(notificacao, "funcionarioId"))) {
                JsonObject model = new JsonObject();
                for (String campo : CAMPOS_NOTIFICACAO) {
                    model.add(campo, notificacao.get(campo));
                }
                doFuncionario.add(model);
            }
        }
        doFuncionario.sort(Comparator.comparing((JsonObject n) -> ServidorTfleet.lerData(ServidorTfleet.texto(n, "data"))).reversed());

        JsonObject data = new JsonObject();
        data.add("notificacoes", ServidorTfleet.GSON.toJsonTree(doFuncionario));
        return ServidorTfleet.sucesso(0, "", data);
    }

    /** The module's entries for the plate, each a header map and its notifications. */
    static JsonObject informacoesModulo(JsonObject dados, JsonObject requisicao) {
        String modulo = ServidorTfleet.texto(requisicao, "modulo");
        String placa = ServidorTfleet.texto(requisicao, "placa");
        JsonArray informacoes = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray("informacoesModulo")) {
            JsonObject informacao = elemento.getAsJsonObject();
            if (String.valueOf(modulo).equalsIgnoreCase(ServidorTfleet.texto(informacao, "modulo"))
                    && String.valueOf(placa).equalsIgnoreCase(ServidorTfleet.texto(informacao, "placa"))) {
                JsonObject entrada = new JsonObject();
                entrada.add("cabecalho", informacao.get("cabecalho"));
                entrada.add("notificacoes", informacao.get("notificacoes"));
                informacoes.add(entrada);
            }
        }
        JsonObject data = new JsonObject();
        data.add("informacoes", informacoes);
        return ServidorTfleet.sucesso(0, "", data);
    }
}
