/*
 * Describes a file attached to a record by its path, with an optional Uri and in-memory Bitmap and
 * a file type. The type comes from the path's extension, from an explicit argument, or is fixed as
 * an image when built from a Uri and Bitmap. Two attachments are equal when they have the same
 * non-null path.
 */
package com.evdevan.apptfleet.vo.modelo;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evdevan.apptfleet.props.EnumTipoArquivo;
import com.evdevan.apptfleet.vo.genericos.GenericObject;

import org.apache.commons.io.FilenameUtils;

public class Anexo extends GenericObject {

    private String pathArquivo;
    private Uri uriArquivo;

    private Bitmap bitmapArquivo;

    private EnumTipoArquivo tipoArquivo;

    public Anexo() {
        super();
    }

    public Anexo(String pathArquivo) {
        // The type is looked up from the path's extension, e.g. "/fotos/a.jpg" gives "jpg".
        this(pathArquivo, EnumTipoArquivo.getEnumTipoArquivoPorExtensao(FilenameUtils.getExtension(pathArquivo)));
    }

    /**
     * The path comes from the Uri's path component, and the type is always IMAGEM, whatever the
     * file actually is.
     */
    public Anexo(Uri uri, Bitmap bitmapArquivo) {
        setUriArquivo(uri);
        setPathArquivo(uri.getPath());
        setTipoArquivo(EnumTipoArquivo.IMAGEM);
        setBitmapArquivo(bitmapArquivo);
    }

    public Anexo(String pathArquivo, EnumTipoArquivo tipoArquivo) {
        super();
        setPathArquivo(pathArquivo);
        setTipoArquivo(tipoArquivo);
    }

    /**
     * Returns the file name without folder or extension, e.g. "/fotos/a.jpg" gives "a".
     */
    public String getNomeArquivo() {
        return FilenameUtils.getBaseName(this.getPathArquivo());
    }

    public String getPathArquivo() {
        return pathArquivo;
    }

    public void setPathArquivo(String pathArquivo) {
        this.pathArquivo = pathArquivo;
    }

    public EnumTipoArquivo getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(EnumTipoArquivo tipoArquivo) {
        this.tipoArquivo = tipoArquivo;
    }

    public Uri getUriArquivo() {
        return uriArquivo;
    }

    public void setUriArquivo(Uri uriArquivo) {
        this.uriArquivo = uriArquivo;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Anexo)) {
            return false;
        }

        Anexo objeto = (Anexo) obj;
        // Only the path is compared. Two different instances that both have a null path are never
        // equal.
        return objeto.getPathArquivo() != null && objeto.getPathArquivo().equals(getPathArquivo());
    }

    public Bitmap getBitmapArquivo() {
        return bitmapArquivo;
    }

    public void setBitmapArquivo(Bitmap bitmapArquivo) {
        this.bitmapArquivo = bitmapArquivo;
    }

}
