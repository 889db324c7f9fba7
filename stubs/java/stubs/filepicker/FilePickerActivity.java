/*
 * Stand-in for a file-picker library (none is obtainable here), written from the project's callers
 * (PickerUtil.getIntentAllFilesPicker, FragmentAbrirAtendimento.onActivityResult). A plain screen
 * that lists the device's files (the app's files folder and the external storage, subfolders
 * included), one row per file showing its name; a tap returns RESULT_OK with the file's absolute
 * path in the String extra "result_file_path". Back returns RESULT_CANCELED.
 */
package stubs.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<File> arquivos = new ArrayList<>();
        listar(getFilesDir(), arquivos);
        listar(Environment.getExternalStorageDirectory(), arquivos);

        int margem = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        lista.setPadding(margem, margem, margem, margem);

        TextView titulo = new TextView(this);
        titulo.setText(arquivos.isEmpty() ? "Nenhum arquivo encontrado." : "Escolha um arquivo");
        titulo.setTextSize(20);
        lista.addView(titulo);

        for (final File arquivo : arquivos) {
            TextView linha = new TextView(this);
            linha.setText(arquivo.getName());
            linha.setTextSize(16);
            linha.setPadding(0, margem / 2, 0, margem / 2);
            linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultado = new Intent();
                    resultado.putExtra(RESULT_FILE_PATH, arquivo.getAbsolutePath());
                    setResult(RESULT_OK, resultado);
                    finish();
                }
            });
            lista.addView(linha);
        }

        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(lista);
        setContentView(rolagem);
    }

    /** The files under the folder, subfolders included, by name. */
    private static void listar(File pasta, List<File> arquivos) {
        File[] filhos = pasta != null ? pasta.listFiles() : null;
        if (filhos == null) {
            return;
        }
        Arrays.sort(filhos);
        for (File filho : filhos) {
            if (filho.isDirectory()) {
                listar(filho, arquivos);
            } else {
                arquivos.add(filho);
            }
        }
    }
}
