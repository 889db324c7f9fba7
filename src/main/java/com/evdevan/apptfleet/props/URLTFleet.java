/*
 * Lists the selectable backend servers, each wrapping a Param built at initialization, and turns
 * Params into JSON strings and back.
 */
package com.evdevan.apptfleet.props;

import com.google.gson.Gson;

public enum URLTFleet {
    TFLEET("tfleet", true, "https://sistemasp.example/Gestao/"),
    PFIZER("pfizer", true, "https://sistemasp.example/Gestao/"),
    VALE_NORTE("vale-norte", false, "http://sistemanorte.example:8081/"),
    VALE_MINAS("vale-minas", false, "http://sistemabh.example:8081/"),
    CSN("csn", false, "http://sistemabh.example:8081/"),
    ALELO("alelo", false, "http://cliente.example:9083/"),
    HMLBH("hmlbh", false, "http://bh.example:8080/"),
    HMLSP("hmlsp", false, "http://hml.example:9081/"),
    HMLSP_PFIZER("hmlspp", false, "http://hml.example:9081/"),
    DEV("dev", false, "http://172.20.20.211:8081/");

    private Param param;

    URLTFleet(String nome, boolean https, String url) {
        this.param = new Param(nome, https, url);
    }

    public Param getParam() {
        return param;
    }

    public static String urlTFleetToString(Param param) {
        return new Gson().toJson(param);
    }

    /**
     * Gson rebuilds the Param by reflection from its nome, https and url fields; the result is a
     * new object, not one of the enum's own Params.
     */
    public static Param stringToUrlTFleet(String json) {
        return new Gson().fromJson(json, Param.class);
    }

    /**
     * The name match ignores case, and the first match in declaration order wins; an unknown name
     * raises a plain Exception carrying that name.
     */
    public static URLTFleet findServer(String nomeServer) throws Exception {
        for (URLTFleet urlTFleet : URLTFleet.values()) {
            if (urlTFleet.getParam().getNome().equalsIgnoreCase(nomeServer)) {
                return urlTFleet;
            }
        }

        throw new Exception(String.format("URL (%s) not found!", nomeServer));
    }
}
