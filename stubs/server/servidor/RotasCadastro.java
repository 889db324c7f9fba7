package servidor;

import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Part of the web-service stand-in (see ServidorTfleet): km collection, the employee record, the
 * suggestion (kept here, no mail is sent) and the checklist reasons.
 */
class RotasCadastro {

    static void registrar(ServidorTfleet servidor) {
        servidor.registrar("TfleetColetarKM", RotasCadastro::coletarKm);
        servidor.registrar("TfleetCadastroFuncionarioBusca", RotasCadastro::buscarCadastro);
        servidor.registrar("TfleetCadastroFuncionarioAtualizar", RotasCadastro::atualizarCadastro);
        servidor.registrar("TfleetEnviaSugestao", RotasCadastro::enviarSugestao);
        servidor.registrar("TfleetChecklist/Motivos", RotasCadastro::motivosChecklist);
    }

    /**
     * Below the vehicle's km without the odometer confirmation: 12; past the odometer's maximum:
     * 14; a jump of KM_LIMITE or more: 13; else the km is stored and 11 names both values.
     */
    static JsonObject coletarKm(JsonObject dados, JsonObject requisicao) {
        JsonObject veiculo = ServidorTfleet.buscar(dados.getAsJsonArray("veiculos"), "placa", ServidorTfleet.texto(requisicao, "placa"));
        if (veiculo == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.VEICULO_EXCEPTION);
        }
        long kmAnterior = ServidorTfleet.numero(veiculo, "kmAtual");
        long kmAtual = ServidorTfleet.numero(requisicao, "kmAtual");
        boolean odometro = requisicao.has("odometro") && !requisicao.get("odometro").isJsonNull()
                && requisicao.get("odometro").getAsBoolean();

        if (kmAtual < kmAnterior && !odometro) {
            return ServidorTfleet.erro(EnumCodRetornoWS.COLETA_KM_ODOMETRO);
        }
        if (kmAtual > ServidorTfleet.numero(dados, "odometroMaximo")) {
            return ServidorTfleet.erro(EnumCodRetornoWS.COLETA_KM_OVERFLOW);
        }
        if (kmAtual - kmAnterior >= AplicacaoProps.KM_LIMITE) {
            return ServidorTfleet.erro(EnumCodRetornoWS.COLETA_KM_EXCEPTION);
        }

        veiculo.addProperty("kmAtual", kmAtual);
        EnumCodRetornoWS codigo = EnumCodRetornoWS.COLETA_KM_SUCCESS;
        String mensagem = codigo.getMensagem().replace("{kmAnterior}", String.valueOf(kmAnterior))
                .replace("{kmAtual}", String.valueOf(kmAtual));
        return ServidorTfleet.sucesso(codigo.getCodigo(), mensagem, null);
    }

    static JsonObject buscarCadastro(JsonObject dados, JsonObject requisicao) {
        JsonObject cadastro = ServidorTfleet.buscar(dados.getAsJsonArray("cadastros"), "codigoFun", ServidorTfleet.numero(requisicao, "codigoFun"));
        if (cadastro == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.FUNCIONARIO_EXCEPTION);
        }
        return ServidorTfleet.sucesso(0, "", cadastro);
    }

    /** The record sent replaces the stored one of the same employee. */
    static JsonObject atualizarCadastro(JsonObject dados, JsonObject requisicao) {
        JsonArray cadastros = dados.getAsJsonArray("cadastros");
        JsonObject cadastro = ServidorTfleet.buscar(cadastros, "codigoFun", ServidorTfleet.numero(requisicao, "codigoFun"));
        if (cadastro == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.FUNCIONARIO_EXCEPTION);
        }
        cadastros.set(indice(cadastros, cadastro), requisicao.deepCopy());
        return ServidorTfleet.sucesso(0, "Cadastro atualizado com sucesso!", null);
    }

    /** Kept in "sugestoes" with its date; a missing field gives 16. */
    static JsonObject enviarSugestao(JsonObject dados, JsonObject requisicao) {
        for (String campo : new String[]{"funcionarioId", "email", "assunto", "descricao"}) {
            String valor = ServidorTfleet.texto(requisicao, campo);
            if (valor == null || valor.trim().isEmpty()) {
                return ServidorTfleet.erro(EnumCodRetornoWS.ENVIA_SUGETAO_EXCEPTION);
            }
        }
        JsonObject sugestao = requisicao.deepCopy();
        sugestao.addProperty("data", ServidorTfleet.formatarData(new Date()));
        dados.getAsJsonArray("sugestoes").add(sugestao);
        return ServidorTfleet.sucesso(EnumCodRetornoWS.ENVIA_SUGETAO_SUCCESS, null);
    }

    /** The client's reasons, each with its itensChecklist. */
    static JsonObject motivosChecklist(JsonObject dados, JsonObject requisicao) {
        Long codigoCli = ServidorTfleet.numero(requisicao, "codigoCli");
        JsonArray motivos = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray("checklistMotivos")) {
            if (codigoCli != null && codigoCli.equals(ServidorTfleet.numero(elemento.getAsJsonObject(), "codigoCli"))) {
                motivos.add(elemento);
            }
        }
        JsonObject data = new JsonObject();
        data.add("motivos", motivos);
        return ServidorTfleet.sucesso(0, "", data);
    }

    private static int indice(JsonArray lista, JsonObject objeto) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i) == objeto) {
                return i;
            }
        }
        return -1;
    }
}
