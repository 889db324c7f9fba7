/*
 * Holds one server entry: name, HTTPS flag and base URL.
 */
package com.evdevan.apptfleet.props;

public class Param {
    private String nome;
    private boolean https;
    private String url;

    Param(String nome, boolean https, String url) {
        this.nome = nome;
        this.https = https;
        this.url = url;
    }

    public String getNome() {
        return nome;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * Non-HTTPS entries get a fixed application path segment appended, while HTTPS URLs are
     * returned as stored.
     */
    public String getUrl() {
        return this.https ? url : url + "tfleet-1.1.6/";
    }
}
