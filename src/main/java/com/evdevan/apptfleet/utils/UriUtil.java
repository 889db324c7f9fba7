package com.evdevan.apptfleet.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri into a readable file path.
 */
public class UriUtil {

    /**
     * A "file" Uri gives its path. A "content" Uri gives the media file's path when the provider
     * tells it, otherwise a copy of its content in the cache folder. Null when the copy fails.
     */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }

        String path = getPathMediaStore(context, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }

        try {
            return copiarParaCache(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getPathMediaStore(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int coluna = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (coluna >= 0) {
                    return cursor.getString(coluna);
                }
            }
        } catch (Exception e) {
            // Providers that do not know the column may refuse the query; the content is copied.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The copy keeps the extension of the content's type, e.g. ".jpg" for image/jpeg.
     */
    private static String copiarParaCache(Context context, Uri uri) throws IOException {
        String extensao = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File arquivo = File.createTempFile("anexo", extensao != null ? "." + extensao : null, context.getCacheDir());

        InputStream entrada = context.getContentResolver().openInputStream(uri);
        if (entrada == null) {
            throw new IOException("Conteúdo indisponível: " + uri);
        }

        OutputStream saida = new FileOutputStream(arquivo);
        try {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
        } finally {
            entrada.close();
            saida.close();
        }

        return arquivo.getAbsolutePath();
    }
}
