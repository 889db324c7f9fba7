/*
 * Drives one interactive session through a single Operador. iniciar starts the local server and
 * the login screen, then reads lines in a loop. executar passes each line's first word to the
 * matching Operador call, and mostrar prints the screen text and redraws target/tela.png after
 * every command.
 */
package com.evdevan.apptfleet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's start on this host: under Robolectric, against the web-service stand-in, it opens
 * ActivityLogin, prints what the screen shows and writes a PNG screenshot. Then it reads commands,
 * one a line, from standard input or from the file named by the system property "comandos" (see
 * README.md), printing the screen after each, until "sair", the end of the input or the app's last
 * screen closing.
 *
 * Not a test (its name does not match Surefire's patterns): the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void iniciar() throws Exception {
        // iniciarServidor sets tfleet.ws.url, so it must run before abrirLogin creates the first
        // screen.
        Operador operador = new Operador().iniciarServidor();
        System.out.println("Servidor substituto em " + operador.getServidor().getUrl());
        operador.abrirLogin();
        mostrar(operador);

        // An empty value, the default, makes the loop read standard input.
        String arquivo = System.getProperty("comandos", "");
        BufferedReader entrada = new BufferedReader(new InputStreamReader(
                arquivo.isEmpty() ? System.in : new FileInputStream(arquivo), StandardCharsets.UTF_8));
        String linha;
        // The line is trimmed before the comparison, so "  sair " also ends the session. A null
        // from readLine, the end of input, ends it too.
        while ((linha = entrada.readLine()) != null && !linha.trim().equals("sair")) {
            linha = linha.trim();
            // Blank lines and lines starting with # are skipped without being echoed and without
            // printing the screen again.
            if (linha.isEmpty() || linha.startsWith("#")) {
                continue;
            }
            System.out.println("> " + linha);
            try {
                executar(operador, linha);
            } catch (RuntimeException | java.io.IOException e) {
                System.out.println("!! " + e);
            }
            // Checked before mostrar, because atual() on an empty stack has no screen to read.
            if (operador.fechado()) {
                System.out.println("O aplicativo foi fechado.");
                break;
            }
            mostrar(operador);
        }
        // Reached after sair, the end of input or the app closing, but not when mostrar throws.
        operador.encerrar();
    }

    private static void executar(Operador operador, String linha) throws java.io.IOException {
        // The limit of 2 keeps everything after the command word as one argument. For example,
        // "digitar edit_text_placa ABC 1234" gives the argument "edit_text_placa ABC 1234", which
        // is split again into the field name and the text "ABC 1234".
        String[] partes = linha.split("\\s+", 2);
        String argumento = partes.length > 1 ? partes[1] : "";
        switch (partes[0]) {
            case "digitar": {
                String[] campo = argumento.split("\\s+", 2);
                operador.digitar(campo[0], campo.length > 1 ? campo[1] : "");
                break;
            }
            case "tocar":
                operador.tocar(argumento);
                break;
            case "item": {
                // Three words, as in "item lista 2 botao", tap a view inside row 2. Two words tap
                // the row itself. A single word fails at lista[1].
                String[] lista = argumento.split("\\s+");
                if (lista.length > 2) {
                    operador.tocarNoItem(lista[0], Integer.parseInt(lista[1]), lista[2]);
                } else {
                    operador.tocarItem(lista[0], Integer.parseInt(lista[1]));
                }
                break;
            }
            case "escolher": {
                String[] spinner = argumento.split("\\s+");
                operador.escolher(spinner[0], Integer.parseInt(spinner[1]));
                break;
            }
            case "gaveta":
                operador.gaveta(argumento);
                break;
            case "opcao":
                operador.opcao(argumento);
                break;
            case "voltar":
                operador.voltar();
                break;
            case "posicao": {
                String[] coordenadas = argumento.split("\\s+");
                operador.posicao(Double.parseDouble(coordenadas[0]), Double.parseDouble(coordenadas[1]));
                break;
            }
            case "esperar":
                // The argument is in seconds: "esperar 3" lets 3000 ms pass.
                operador.esperar(Long.parseLong(argumento) * 1000);
                break;
            case "notificacoes":
                System.out.print(operador.notificacoes());
                break;
            case "externas":
                System.out.println(operador.getIntentsExternas());
                break;
            case "linha":
                operador.tocarLinha(argumento);
                break;
            case "deslizar": {
                String[] barra = argumento.split("\\s+");
                operador.deslizar(barra[0], Integer.parseInt(barra[1]));
                break;
            }
            case "marcadores":
                System.out.print(operador.marcadores());
                break;
            case "marcador":
                operador.tocarMarcador(argumento);
                break;
            case "arquivo": {
                String[] arquivo = argumento.split("\\s+", 2);
                // The first word is the path and the rest is the content, which may be empty.
                System.out.println("Arquivo no aparelho: " + operador.arquivo(arquivo[0], arquivo.length > 1 ? arquivo[1] : ""));
                break;
            }
            case "menu":
                operador.menuFlutuante(argumento);
                break;
            case "foto":
                System.out.println("Arquivo no aparelho: " + operador.capturar(
                        new File(android.os.Environment.getExternalStorageDirectory(), argumento)));
                break;
            case "imagens":
                operador.imagens(argumento.split("\\s+"));
                break;
            case "instalar":
                operador.instalar(argumento);
                break;
            case "notificacao":
                operador.tocarNotificacao();
                break;
            // The screen is still printed afterwards, because executar returns normally here.
            default:
                System.out.println("Comando desconhecido: " + partes[0]);
        }
    }

    private static void mostrar(Operador operador) throws Exception {
        System.out.print(operador.tela());
        // Every call overwrites the same file, so it always holds the latest screen.
        File captura = operador.capturar(new File("target/tela.png"));
        System.out.println("Captura da tela: " + captura);
    }
}
