package servidor;

import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the fleet web service the app calls (the real server can't be had here): a small
 * HTTP server on the loopback address, built on the JDK's com.sun.net.httpserver and Gson. It
 * keeps its data in memory, loaded from one JSON data file (stubs/server/dados.json), and answers
 * each EnumMetodoWS path from that data and from the request, in the GenericRestObject form
 * {status, code, message, data}, with the codes and messages of EnumCodRetornoWS.
 *
 * Start alone: java ... servidor.ServidorTfleet [PORT] [DATA_FILE] (port 0 = any free port).
 */
public class ServidorTfleet {

    /** One path of the web service: answers from the data and the request body. */
    public interface Rota {
        JsonObject responder(JsonObject dados, JsonObject requisicao);
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat(AplicacaoProps.DATE_FORMAT_WS).serializeNulls().create();

    private final Map<String, Rota> rotas = new LinkedHashMap<>();
    private final JsonObject dados;
    private final HttpServer http;

    public ServidorTfleet(int porta, Path arquivoDados) throws IOException {
        try (Reader reader = Files.newBufferedReader(arquivoDados, StandardCharsets.UTF_8)) {
            dados = JsonParser.parseReader(reader).getAsJsonObject();
        }
        RotasLogin.registrar(this);
        RotasOficinas.registrar(this);
        RotasAtendimento.registrar(this);
        RotasCadastro.registrar(this);
        RotasNotificacoes.registrar(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path arquivo = Paths.get(args.length > 1 ? args[1] : "stubs/server/dados.json");
        ServidorTfleet servidor = new ServidorTfleet(porta, arquivo);
        System.out.println("ServidorTfleet ouvindo em " + servidor.getUrl());
    }

    public void registrar(String caminho, Rota rota) {
        rotas.put(caminho, rota);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public JsonObject getDados() {
        return dados;
    }

    public void parar() {
        http.stop(0);
    }

    /**
     * The path is matched on its end, so any base (with or without a context such as
     * "tfleet-1.1.6/") reaches the same route; "TfleetLogin/Pfizer" wins over "TfleetLogin".
     */
    private void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Rota rota = null;
        int maisLongo = -1;
        for (Map.Entry<String, Rota> entrada : rotas.entrySet()) {
            if (caminho.endsWith("/" + entrada.getKey()) && entrada.getKey().length() > maisLongo) {
                rota = entrada.getValue();
                maisLongo = entrada.getKey().length();
            }
        }

        int status;
        String corpo;
        if (rota == null) {
            status = 404;
            corpo = "";
        } else {
            JsonElement requisicao;
            try (Reader reader = new InputStreamReader(troca.getRequestBody(), StandardCharsets.UTF_8)) {
                requisicao = JsonParser.parseReader(reader);
            }
            JsonObject resposta;
            synchronized (dados) {
                resposta = rota.responder(dados, requisicao.isJsonObject() ? requisicao.getAsJsonObject() : new JsonObject());
            }
            status = 200;
            corpo = GSON.toJson(resposta);
        }

        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- answers in the GenericRestObject form ----

    public static JsonObject sucesso(long codigo, String mensagem, Object data) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("status", true);
        resposta.addProperty("code", codigo);
        resposta.addProperty("message", mensagem);
        resposta.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return resposta;
    }

    public static JsonObject sucesso(EnumCodRetornoWS codigo, Object data) {
        return sucesso(codigo.getCodigo(), codigo.getMensagem(), data);
    }

    public static JsonObject erro(EnumCodRetornoWS codigo) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("status", false);
        resposta.addProperty("code", codigo.getCodigo());
        resposta.addProperty("message", codigo.getMensagem());
        resposta.add("data", JsonNull.INSTANCE);
        return resposta;
    }

    // ---- reading the data and the requests ----

    public static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? null : valor.getAsString();
    }

    public static Long numero(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() || valor.getAsString().isEmpty() ? null : valor.getAsLong();
    }

    /** The first element of the array whose field equals the value (as text), or null. */
    public static JsonObject buscar(JsonArray lista, String campo, Object valor) {
        if (valor == null) {
            return null;
        }
        for (JsonElement elemento : lista) {
            JsonObject objeto = elemento.getAsJsonObject();
            if (valor.toString().equalsIgnoreCase(texto(objeto, campo))) {
                return objeto;
            }
        }
        return null;
    }

    public static String formatarData(Date data) {
        return new SimpleDateFormat(AplicacaoProps.DATE_FORMAT_WS).format(data);
    }

    public static Date lerData(String data) {
        try {
            return data == null || data.isEmpty() ? null : new SimpleDateFormat(AplicacaoProps.DATE_FORMAT_WS).parse(data);
        } catch (ParseException e) {
            return null;
        }
    }
}
