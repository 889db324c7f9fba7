/*
 * Classifies files by extension into a few document types, each carrying a numeric code, a label,
 * a drawable icon and its lowercase extensions. It also builds regular expressions that match file
 * names by those extensions. Lookup walks values() in declaration order and falls back to ARQUIVO,
 * whose extension list is empty.
 */
package com.evdevan.apptfleet.props;

import android.text.TextUtils;

import com.evdevan.apptfleet.R;

import java.util.ArrayList;
import java.util.Arrays;

public enum EnumTipoArquivo {
    /**
     * The empty extension array means no extension ever maps here directly; this constant is only
     * the fallback.
     */
    ARQUIVO(0, "Arquivo", R.drawable.icone_arquivo, new String[]{}),
    IMAGEM(1, "Imagem", R.drawable.icone_imagem, new String[]{"png", "jpg", "jpeg"}),
    WORD(2, "Word", R.drawable.icone_word, new String[]{"doc", "docx"}),
    EXCEL(3, "Excel", R.drawable.icone_excel, new String[]{"xls", "xlsx"}),
    PDF(4, "PDF", R.drawable.icone_pdf, new String[]{"pdf"});

    private int codigo;
    private String descricao;
    private String[] extensoes;
    private int icone;

    EnumTipoArquivo(int codigo, String descricao, int icone, String[] extensoes) {
        this.setCodigo(codigo);
        this.setDescricao(descricao);
        this.setIcone(icone);
        this.setExtensoes(extensoes);
    }

    public int getCodigo() {
        return codigo;
    }

    /**
     * Setters change the shared enum constant for the whole process.
     */
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String[] getExtensoes() {
        return extensoes;
    }

    public void setExtensoes(String[] extensoes) {
        this.extensoes = extensoes;
    }

    public int getIcone() {
        return icone;
    }

    public void setIcone(int icone) {
        this.icone = icone;
    }

    public String getExtensoes(String simbolo) {
        return TextUtils.join(simbolo, this.getExtensoes());
    }

    /**
     * Comparison is exact and case-sensitive, so "JPG" is not found in IMAGEM, and a null argument
     * never matches.
     */
    public boolean procuraExtensao(String procurar) {
        for (String it : this.getExtensoes()) {
            if (it.equals(procurar)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Expects the extension without its dot: "jpg" returns IMAGEM and "pdf" returns PDF, while
     * ".pdf" or "PDF" fall through to ARQUIVO.
     */
    public static EnumTipoArquivo getEnumTipoArquivoPorExtensao(String extensao) {
        for (EnumTipoArquivo ea : EnumTipoArquivo.values()) {
            if (ea.procuraExtensao(extensao)) {
                return ea;
            }
        }

        return EnumTipoArquivo.ARQUIVO;
    }

    /**
     * Example: {IMAGEM, PDF} yields ^(?:.*\.(?:png|jpg|jpeg|pdf))$. Types with no extensions are
     * skipped, and the separator is added only once something already follows the prefix, so no
     * empty alternative appears.
     */
    public static String getExtensaoRegex(EnumTipoArquivo[] enumTipoArquivos) {
        String inicio = "^(?:.*\\.(?:";
        StringBuilder sb = new StringBuilder(inicio);

        for (EnumTipoArquivo ea : enumTipoArquivos) {
            String simbolo = "|";
            final String extensoes = ea.getExtensoes(simbolo);
            if (extensoes.isEmpty()) {
                continue;
            }
            // separa as extensões de tipos diferentes
            if (sb.length() > inicio.length()) {
                sb.append(simbolo);
            }
            sb.append(extensoes);
        }

        sb.append("))$");
        return sb.toString();
    }

    /**
     * Builds the same pattern over every constant; ARQUIVO adds nothing because its array is
     * empty.
     */
    public static String getExtensaoRegex() {
        StringBuilder sb = new StringBuilder("^(?:.*\\.(?:");
        String simbolo = "|";
        ArrayList<String> extensoesLimpa = new ArrayList<>();

        for (EnumTipoArquivo ea : EnumTipoArquivo.values()) {
            extensoesLimpa.addAll(Arrays.asList(ea.getExtensoes()));
        }

        final String join = TextUtils.join(simbolo, extensoesLimpa);
        sb.append(join);
        sb.append("))$");
        return sb.toString();
    }
}
