package servidor;

import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the web-service stand-in (see ServidorTfleet): the workshops around a point, with their
 * types, and one workshop's details.
 */
class RotasOficinas {

    /** Mean radius of the Earth in km, for the great-circle distance. */
    private static final double RAIO_TERRA_KM = 6371.0;

    static void registrar(ServidorTfleet servidor) {
        servidor.registrar("TfleetConsultaOficinas", RotasOficinas::consultarOficinas);
        servidor.registrar("TfleetDetalhesOficina", RotasOficinas::detalharOficina);
    }

    /**
     * The workshops whose great-circle distance to the request's latitude/longitude is at most
     * "distancia" km, and the types those workshops have (each one selected, as the filter screen
     * starts with "Selecionar Todos"). None found: code 7.
     */
    static JsonObject consultarOficinas(JsonObject dados, JsonObject requisicao) {
        Double latitude = decimal(requisicao, "latitude");
        Double longitude = decimal(requisicao, "longitude");
        Long distancia = ServidorTfleet.numero(requisicao, "distancia");

        JsonArray oficinas = new JsonArray();
        Set<Long> tiposPresentes = new LinkedHashSet<>();
        if (latitude != null && longitude != null && distancia != null) {
            for (JsonElement elemento : dados.getAsJsonArray("oficinas")) {
                JsonObject oficina = elemento.getAsJsonObject();
                if (distanciaKm(latitude, longitude, decimal(oficina, "latitude"), decimal(oficina, "longitude")) <= distancia) {
                    JsonObject achada = new JsonObject();
                    for (String campo : new String[]{"oficinaId", "oficinaTipoId", "latitude", "longitude", "pontuacaoDestaque"}) {
                        achada.add(campo, oficina.get(campo));
                    }
                    oficinas.add(achada);
                    tiposPresentes.add(ServidorTfleet.numero(oficina, "oficinaTipoId"));
                }
            }
        }
        if (oficinas.size() == 0) {
            return ServidorTfleet.erro(EnumCodRetornoWS.OFICINA_CONSULTA_EXCEPTION);
        }

        JsonArray tipos = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray("oficinaTipos")) {
            JsonObject tipo = elemento.getAsJsonObject();
            if (tiposPresentes.contains(ServidorTfleet.numero(tipo, "oficinaTipoId"))) {
                JsonObject presente = tipo.deepCopy();
                presente.addProperty("itemSelecionado", true);
                tipos.add(presente);
            }
        }

        JsonObject data = new JsonObject();
        data.add("oficinaTipos", tipos);
        data.add("oficinas", oficinas);
        return ServidorTfleet.sucesso(0, "", data);
    }

    /** The workshop with the request's oficinaId, or code 6. */
    static JsonObject detalharOficina(JsonObject dados, JsonObject requisicao) {
        JsonObject oficina = ServidorTfleet.buscar(dados.getAsJsonArray("oficinas"), "oficinaId", ServidorTfleet.numero(requisicao, "oficinaId"));
        if (oficina == null) {
            return ServidorTfleet.erro(EnumCodRetornoWS.OFICINA_EXCEPTION);
        }
        return ServidorTfleet.sucesso(0, "", oficina);
    }

    /** Haversine distance in km between two points given in degrees. */
    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * RAIO_TERRA_KM * Math.asin(Math.sqrt(a));
    }

    private static Double decimal(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? null : valor.getAsDouble();
    }
}
