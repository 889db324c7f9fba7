package com.evdevan.apptfleet.utils;

import static org.junit.Assert.assertEquals;

import com.evdevan.apptfleet.TFleetSingleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    /** One entry per file, in order, named by the file counter with the file's extension. */
    @Test
    public void oZipLidoDeVoltaTemCadaArquivoComONumeroDoContador() throws Exception {
        TFleetSingleton.getInstance(RuntimeEnvironment.getApplication()).resetarContadorDeArquivos();
        File pasta = new File(System.getProperty("java.io.tmpdir"), "zip-util-teste");
        File laudo = new File(pasta, "laudo.txt");
        File orcamento = new File(pasta, "docs/orcamento.pdf");
        FileUtils.writeStringToFile(laudo, "Laudo do mecânico", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(orcamento, "Orçamento", StandardCharsets.UTF_8);

        String base64 = ZipUtil.compress(Arrays.asList(laudo.getPath(), orcamento.getPath()));

        Map<String, String> entradas = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            ZipEntry entrada;
            while ((entrada = zip.getNextEntry()) != null) {
                entradas.put(entrada.getName(), IOUtils.toString(zip, StandardCharsets.UTF_8));
            }
        }
        assertEquals("{0.txt=Laudo do mecânico, 1.pdf=Orçamento}", entradas.toString());
        assertEquals(2, TFleetSingleton.getContadorDeArquivos());
        FileUtils.deleteDirectory(pasta);
    }
}
