/*
 * Maps a chosen server group, held in a mutable static index, to a base URL with a fixed
 * application path segment.
 */
package com.evdevan.apptfleet.props;

@Deprecated
public class WebServiceProps {
    private static final String APP = "tfleet-1.0.7/";

    /**
     * A value of -1 means no group is chosen; the index selects from GRUPOS and URL_GRUPOS, which
     * are parallel arrays.
     */
    public static int GRUPO_ESCOLHIDO = -1;

    public static final String[] GRUPOS = {
            "tfleet",
            "vale-norte",
            "vale-minas",
            "csn",
            "dev",
            "sp"
    };
    public static final String[] URL_GRUPOS = {
            "http://sistemasp.example:8081/" + APP,
            "http://sistemanorte.example:8081/" + APP,
            "http://sistemabh.example:8081/" + APP,
            "http://sistemabh.example:8081/" + APP,
            "http://172.20.20.211:8081/" + APP,
            "http://hml.example:9081/" + APP
    };

    /**
     * Returns null for any index outside the array, including the initial -1.
     */
    public static String getUrl() {
        if(GRUPO_ESCOLHIDO < 0 || GRUPO_ESCOLHIDO >= URL_GRUPOS.length)
            return null;

        return URL_GRUPOS[GRUPO_ESCOLHIDO];
    }

    public static String getFinalUrl(String metodo) {
        return getUrl() + metodo;
    }

}
