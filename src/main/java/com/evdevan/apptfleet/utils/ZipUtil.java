package com.evdevan.apptfleet.utils;

import android.util.Base64;

import com.evdevan.apptfleet.TFleetSingleton;

import org.apache.commons.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a ZIP archive held in memory.
 */
public class ZipUtil {

    /**
     * Base64 (no line breaks) of a ZIP with the given files. Each entry is named by the file
     * counter of TFleetSingleton plus the file's extension, e.g. "0.jpg", "1.pdf"; the caller
     * resets the counter afterwards.
     */
    public static String compress(List<String> filePaths) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] buffer = new byte[8192];

        try {
            for (String filePath : filePaths) {
                String extensao = FilenameUtils.getExtension(filePath);
                String nome = TFleetSingleton.getContadorDeArquivos() + (extensao.isEmpty() ? "" : "." + extensao);
                zip.putNextEntry(new ZipEntry(nome));

                InputStream entrada = new FileInputStream(filePath);
                try {
                    int lidos;
                    while ((lidos = entrada.read(buffer)) != -1) {
                        zip.write(buffer, 0, lidos);
                    }
                } finally {
                    entrada.close();
                }

                zip.closeEntry();
            }
        } finally {
            zip.close();
        }

        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
