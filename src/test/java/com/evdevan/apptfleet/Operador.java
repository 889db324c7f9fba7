package com.evdevan.apptfleet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.view.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import servidor.ServidorTfleet;

/**
 * Runs the app under Robolectric as a user would: starts the web-service stand-in, points the app
 * at it (system property tfleet.ws.url), launches ActivityLogin and follows every activity and
 * service the app starts. Used by the start command (AppStart) and by the tests.
 */
public class Operador {

    /** One activity on the back stack, with the request that started it for a result. */
    private static class Tela {
        final ActivityController<? extends Activity> controle;
        final Intent pedido;
        final int codigoPedido;

        Tela(ActivityController<? extends Activity> controle, Intent pedido, int codigoPedido) {
            this.controle = controle;
            this.pedido = pedido;
            this.codigoPedido = codigoPedido;
        }
    }

    private final Deque<Tela> pilha = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends android.app.Service>> servicos = new LinkedHashMap<>();
    private final List<String> intentsExternas = new ArrayList<>();
    /** The last intent that went to another app (a picker), which its answer names. */
    private Intent ultimaExterna;
    private ServidorTfleet servidor;
    private PrintStream saida = System.out;
    private int toastsVistos;
    private final AtomicInteger pedidosEmCurso = new AtomicInteger();

    /**
     * Robolectric keeps one class loader for many tests, so the app's process-wide statics
     * (TFleetSingleton, RequestManager) would carry the last test's application and login: they
     * start over here, as in a new process.
     */
    public Operador() {
        for (Class<?> classe : new Class<?>[]{TFleetSingleton.class, RequestManager.class}) {
            for (Field campo : classe.getDeclaredFields()) {
                if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers())) {
                    try {
                        campo.setAccessible(true);
                        campo.set(null, campo.getType() == int.class ? (Object) 0
                                : campo.getName().equals("grupoAcesso") ? "tfleet" : null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        TFleetSingleton.getInstance(RuntimeEnvironment.getApplication());
        // Counts the web-service calls under way, so acomodar waits for their answers.
        for (boolean https : new boolean[]{false, true}) {
            RequestManager.getInstance(RuntimeEnvironment.getApplication(), https).getRequestQueue(https)
                    .addRequestEventListener((pedido, evento) -> {
                        if (evento == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                            pedidosEmCurso.incrementAndGet();
                        } else if (evento == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                            pedidosEmCurso.decrementAndGet();
                        }
                    });
        }
    }

    /** Starts the stand-in server on a free loopback port and points the app at it. */
    public Operador iniciarServidor() throws IOException {
        servidor = new ServidorTfleet(0, new File("stubs/server/dados.json").toPath());
        System.setProperty("tfleet.ws.url", servidor.getUrl());
        return this;
    }

    public ServidorTfleet getServidor() {
        return servidor;
    }

    public Operador abrirLogin() {
        pilha.push(new Tela(Robolectric.buildActivity(ActivityLogin.class).setup(), null, -1));
        acomodar();
        return this;
    }

    /** Logs in as a user does: group, plate and registration typed, then ENTRAR. */
    public Operador entrar(String grupo, String placa, String matricula) {
        digitar("edit_text_grupo", grupo);
        digitar("edit_text_placa", placa);
        digitar("edit_text_matricula", matricula);
        tocar("button_entrar");
        return this;
    }

    public void encerrar() {
        while (!pilha.isEmpty()) {
            pilha.pop().controle.pause().stop().destroy();
        }
        for (ServiceController<?> servico : servicos.values()) {
            servico.destroy();
        }
        if (servidor != null) {
            servidor.parar();
            System.clearProperty("tfleet.ws.url");
        }
    }

    public Activity atual() {
        return pilha.peek().controle.get();
    }

    /** True once the app's last screen has closed. */
    public boolean fechado() {
        return pilha.isEmpty();
    }

    public Map<String, ServiceController<? extends android.app.Service>> getServicos() {
        return servicos;
    }

    public List<String> getIntentsExternas() {
        return intentsExternas;
    }

    /**
     * Runs the main looper until the app is quiet: network answers arrive on Volley's threads and
     * are delivered on the main looper. Then follows what the app started or finished.
     */
    public void acomodar() {
        long limite = System.currentTimeMillis() + 20000;
        do {
            for (int i = 0; i < 12; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                dormir(25);
            }
        } while ((pedidosEmCurso.get() > 0 | seguirAtividades()) && System.currentTimeMillis() < limite);
    }

    /** Lets the given real time pass (the app's timers run on their own threads). */
    public void esperar(long milissegundos) {
        long fim = System.currentTimeMillis() + milissegundos;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            dormir(50);
        }
        acomodar();
    }

    private boolean seguirAtividades() {
        boolean mudou = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent servico;
        while ((servico = shadowOf(app).getNextStartedService()) != null) {
            // As on a device: a running service gets the new start, a new one is created and
            // listed among the running services.
            String nome = servico.getComponent().getClassName();
            if (!servicos.containsKey(nome)) {
                try {
                    servicos.put(nome, Robolectric.buildService(Class.forName(nome).asSubclass(android.app.Service.class), servico).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                List<ActivityManager.RunningServiceInfo> rodando = new ArrayList<>();
                for (String classe : servicos.keySet()) {
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = new ComponentName(app, classe);
                    rodando.add(info);
                }
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(rodando);
            }
            servicos.get(nome).withIntent(servico).startCommand(0, 1);
        }
        if (pilha.isEmpty()) {
            return false;
        }
        Activity topo = atual();
        ShadowActivity sombra = shadowOf(topo);
        ShadowActivity.IntentForResult pedido;
        // Robolectric keeps one list of started activities for the whole app.
        while ((pedido = sombra.getNextStartedActivityForResult()) != null) {
            abrir(pedido.intent, pedido.requestCode);
            mudou = true;
        }
        while (!pilha.isEmpty() && atual().isFinishing()) {
            Tela fechada = pilha.pop();
            ShadowActivity sombraFechada = shadowOf(fechada.controle.get());
            fechada.controle.pause().stop().destroy();
            if (fechada.codigoPedido >= 0 && !pilha.isEmpty()) {
                shadowOf(atual()).receiveResult(fechada.pedido, sombraFechada.getResultCode(), sombraFechada.getResultIntent());
            }
            if (!pilha.isEmpty()) {
                pilha.peek().controle.restart().resume();
            }
            mudou = true;
        }
        return mudou;
    }

    public void abrir(Intent intent, int codigo) {
        ComponentName componente = intent.getComponent();
        Class<? extends Activity> classe = null;
        try {
            if (componente != null) {
                classe = Class.forName(componente.getClassName()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            classe = null;
        }
        if (classe == null) {
            intentsExternas.add(intent.toUri(0));
            ultimaExterna = intent;
            return;
        }
        if (!pilha.isEmpty()) {
            pilha.peek().controle.pause().stop();
        }
        // As the system does for FLAG_ACTIVITY_CLEAR_TOP: the screen of that class and those above it close.
        for (Tela tela : new ArrayList<>(pilha)) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && tela.controle.get().getClass() == classe) {
                Tela fechada;
                do {
                    fechada = pilha.pop();
                    fechada.controle.destroy();
                } while (fechada != tela);
                break;
            }
        }
        boolean raizDaTarefa = pilha.isEmpty();
        pilha.push(new Tela(Robolectric.buildActivity(classe, intent).setup(), intent, codigo));
        // Started from another screen, it is not the task's root: back finishes it.
        shadowOf(atual()).setIsTaskRoot(raizDaTarefa);
    }

    private static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- what a user does ----

    /** The dialog on top, when one is showing, else the current activity's window. */
    public View raiz() {
        Dialog dialogo = dialogoNoTopo();
        if (dialogo != null && dialogo.isShowing()) {
            return dialogo.getWindow().getDecorView();
        }
        return atual().getWindow().getDecorView();
    }

    /** A view by its id name or, failing that, by its visible text. */
    public View achar(String nome) {
        View raiz = raiz();
        int id = atual().getResources().getIdentifier(nome, "id", atual().getPackageName());
        View view = id != 0 ? acharVisivel(raiz, id) : null;
        if (view == null) {
            view = acharTexto(raiz, nome);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nada na tela com o id ou texto: " + nome);
        }
        return view;
    }

    private static View acharVisivel(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View achado = acharVisivel(grupo.getChildAt(i), id);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    private static View acharTexto(View view, String texto) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && texto.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View achado = acharTexto(grupo.getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    public void digitar(String nome, String texto) {
        View view = achar(nome);
        EditText campo = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        campo.requestFocus();
        campo.setText(texto);
        acomodar();
    }

    /** A tap: on the view itself or, for a text inside a clickable row, on that row. */
    public void tocar(String nome) {
        View view = achar(nome);
        View alvo = view;
        while (!alvo.isClickable() && alvo.getParent() instanceof View) {
            alvo = (View) alvo.getParent();
        }
        (alvo.isClickable() ? alvo : view).performClick();
        acomodar();
    }

    /** Taps the item at that position of a RecyclerView. */
    public void tocarItem(String lista, int posicao) {
        RecyclerView recycler = (RecyclerView) achar(lista);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(posicao);
        View item = holder.itemView;
        if (!item.hasOnClickListeners()) {
            item = primeiroClicavel(item);
        }
        item.performClick();
        acomodar();
    }

    private static View primeiroClicavel(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View achado = primeiroClicavel(grupo.getChildAt(i));
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    public void escolher(String spinner, int posicao) {
        Spinner view = (Spinner) achar(spinner);
        // Not setSelection(int): Robolectric's shadow of it calls the listener once more, besides
        // the spinner's own call after layout.
        view.setSelection(posicao, false);
        acomodar();
    }

    /** The back key: the showing dialog gets it first, as on a device. */
    public void voltar() {
        Dialog dialogo = dialogoNoTopo();
        if (dialogo != null) {
            dialogo.onBackPressed();
        } else {
            atual().onBackPressed();
        }
        acomodar();
    }

    /** Picks a drawer entry (or a module of the alerts submenu) by its title. */
    public void gaveta(String titulo) {
        NavigationView navegacao = (NavigationView) atual().findViewById(R.id.nav_view);
        MenuItem item = itemDeMenu(navegacao.getMenu(), titulo);
        if (item == null) {
            throw new IllegalArgumentException("Nada na gaveta com o título: " + titulo);
        }
        ((DrawerLayout) atual().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ((MenuBuilder) navegacao.getMenu()).performItemAction(item, 0);
        acomodar();
    }

    public static MenuItem itemDeMenu(Menu menu, String titulo) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (titulo.equalsIgnoreCase(String.valueOf(item.getTitle())) && !item.hasSubMenu()) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem achado = itemDeMenu(item.getSubMenu(), titulo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Picks an item of the options menu by its id name. */
    public void opcao(String nome) {
        shadowOf(atual()).clickMenuItem(atual().getResources().getIdentifier(nome, "id", atual().getPackageName()));
        acomodar();
    }

    /** Sets the device's last known position, with location on and the permission granted. */
    public void posicao(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gerenciador = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(latitude);
        local.setLongitude(longitude);
        local.setTime(System.currentTimeMillis());
        shadowOf(gerenciador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gerenciador).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
    }

    // ---- what a user sees ----

    /** The visible texts and fields of the screen (and of the dialog on top), one a line. */
    public String tela() {
        StringBuilder texto = new StringBuilder();
        texto.append("== ").append(atual().getClass().getSimpleName()).append(" ==\n");
        descrever(atual().getWindow().getDecorView(), texto, "");
        Dialog dialogo = dialogoNoTopo();
        if (dialogo != null && dialogo.isShowing()) {
            texto.append("-- diálogo --\n");
            descrever(dialogo.getWindow().getDecorView(), texto, "");
        }
        if (ShadowToast.shownToastCount() > toastsVistos) {
            toastsVistos = ShadowToast.shownToastCount();
            texto.append("-- aviso: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return texto.toString();
    }

    private void descrever(View view, StringBuilder texto, String recuo) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String linha = null;
        if (view instanceof TextInputLayout) {
            TextInputLayout campo = (TextInputLayout) view;
            linha = "[" + campo.getHint() + ": " + campo.getEditText().getText() + "]"
                    + (campo.getError() != null ? " erro: " + campo.getError()
                    : campo.getEditText().getError() != null ? " erro: " + campo.getEditText().getError() : "");
        } else if (view instanceof EditText) {
            if (!(view.getParent() instanceof View && ((View) view.getParent()).getParent() instanceof TextInputLayout)) {
                EditText campo = (EditText) view;
                linha = "[" + (campo.getHint() != null ? campo.getHint() + ": " : "") + campo.getText() + "]"
                        + (campo.getError() != null ? " erro: " + campo.getError() : "");
            }
        } else if (view instanceof CompoundButton) {
            linha = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
        } else if (view instanceof TextView) {
            TextView rotulo = (TextView) view;
            if (rotulo.getText().length() > 0) {
                linha = (view.isClickable() ? "<" + rotulo.getText() + ">" : rotulo.getText().toString())
                        + (rotulo.getError() != null ? " erro: " + rotulo.getError() : "");
            }
        } else if (view instanceof Spinner) {
            Object item = ((AdapterView<?>) view).getSelectedItem();
            linha = "{" + (item != null ? item : "") + "}";
        }
        if (linha != null) {
            texto.append(recuo).append(linha).append(view.isEnabled() ? "" : " (desativado)")
                    .append(id.isEmpty() ? "" : "  #" + id).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof TextInputLayout)) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                descrever(grupo.getChildAt(i), texto, recuo + (view instanceof RecyclerView ? "  " : ""));
            }
        }
    }

    /** The notifications the app posted: title, text and lines. */
    public String notificacoes() {
        NotificationManager gerenciador = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder texto = new StringBuilder();
        for (Notification notificacao : shadowOf(gerenciador).getAllNotifications()) {
            texto.append("[").append(notificacao.getChannelId()).append("] ")
                    .append(notificacao.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
                    .append(notificacao.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            CharSequence[] linhas = notificacao.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (linhas != null) {
                for (CharSequence linha : linhas) {
                    texto.append("  ").append(linha).append('\n');
                }
            }
        }
        return texto.toString();
    }

    /** Draws the current screen (and the dialog on top) into a PNG file. */
    public File capturar(File arquivo) throws IOException {
        View raiz = atual().getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imagem);
        canvas.drawColor(Color.WHITE);
        raiz.draw(canvas);
        Dialog dialogo = dialogoNoTopo();
        if (dialogo != null && dialogo.isShowing()) {
            View janela = dialogo.getWindow().getDecorView();
            canvas.translate((raiz.getWidth() - janela.getWidth()) / 2f, (raiz.getHeight() - janela.getHeight()) / 2f);
            janela.draw(canvas);
        }
        arquivo.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return arquivo.getAbsoluteFile();
    }

    public void setSaida(PrintStream saida) {
        this.saida = saida;
    }

    public PrintStream getSaida() {
        return saida;
    }

    // ---- the workshops map (Google Maps stand-in) and list rows ----

    /** The map of the current screen's SupportMapFragment (id mapView), or null. */
    public com.google.android.gms.maps.GoogleMap mapa() {
        android.support.v4.app.Fragment fragmento = ((android.support.v4.app.FragmentActivity) atual())
                .getSupportFragmentManager().findFragmentById(R.id.mapView);
        return fragmento instanceof com.google.android.gms.maps.SupportMapFragment
                ? ((com.google.android.gms.maps.SupportMapFragment) fragmento).getGoogleMap() : null;
    }

    /** The map's markers, one a line: title, position, icon drawable and its colour. */
    public String marcadores() {
        StringBuilder texto = new StringBuilder();
        List<com.google.android.gms.maps.model.Marker> lista = mapa().getMarkers();
        texto.append("-- mapa: ").append(lista.size()).append(" marcadores\n");
        for (com.google.android.gms.maps.model.Marker marcador : lista) {
            Bitmap imagem = marcador.getIcon().getBitmap();
            texto.append("  ").append(marcador.getTitle()).append(" (").append(marcador.getPosition().latitude)
                    .append(", ").append(marcador.getPosition().longitude).append(") ").append(icone(marcador))
                    .append(String.format(" #%06X", imagem.getPixel(imagem.getWidth() / 2, imagem.getHeight() / 2) & 0xFFFFFF))
                    .append('\n');
        }
        return texto.toString();
    }

    /**
     * The name of the marker drawable whose shape (its opaque pixels) the marker's icon has; the
     * app recolours the drawable, so only the shape tells which one it is.
     */
    public String icone(com.google.android.gms.maps.model.Marker marcador) {
        Bitmap imagem = marcador.getIcon().getBitmap();
        for (String nome : new String[]{"icone_marcador_mapa", "icone_marcador_mapa_premium", "icone_marcador_mapa_usuario"}) {
            Bitmap origem = android.graphics.BitmapFactory.decodeResource(atual().getResources(),
                    atual().getResources().getIdentifier(nome, "drawable", atual().getPackageName()));
            boolean igual = origem.getWidth() == imagem.getWidth() && origem.getHeight() == imagem.getHeight();
            for (int y = 0; igual && y < imagem.getHeight(); y++) {
                for (int x = 0; igual && x < imagem.getWidth(); x++) {
                    igual = (Color.alpha(origem.getPixel(x, y)) == 0) == (Color.alpha(imagem.getPixel(x, y)) == 0);
                }
            }
            if (igual) {
                return nome;
            }
        }
        return "?";
    }

    /** A tap on the map's marker with that title (the workshop id, or "Você"). */
    public void tocarMarcador(String titulo) {
        for (com.google.android.gms.maps.model.Marker marcador : mapa().getMarkers()) {
            if (titulo.equals(marcador.getTitle())) {
                mapa().clickMarker(marcador);
                acomodar();
                return;
            }
        }
        throw new IllegalArgumentException("Nenhum marcador com o título: " + titulo);
    }

    /** Moves the seek bar with that id to the value. */
    public void deslizar(String nome, int valor) {
        ((android.widget.SeekBar) achar(nome)).setProgress(valor);
        acomodar();
    }

    /** A tap on the view with that id inside the item at that position of a RecyclerView. */
    public void tocarNoItem(String lista, int posicao, String nome) {
        RecyclerView recycler = (RecyclerView) achar(lista);
        View item = recycler.findViewHolderForAdapterPosition(posicao).itemView;
        item.findViewById(atual().getResources().getIdentifier(nome, "id", atual().getPackageName())).performClick();
        acomodar();
    }

    /** A tap on the row showing that text in a list (a ListView, as in a dialog's list of options). */
    public void tocarLinha(String texto) {
        View linha = achar(texto);
        while (!(linha.getParent() instanceof AdapterView)) {
            linha = (View) linha.getParent();
        }
        AdapterView<?> lista = (AdapterView<?>) linha.getParent();
        int posicao = lista.getPositionForView(linha);
        lista.performItemClick(linha, posicao, lista.getItemIdAtPosition(posicao));
        acomodar();
    }

    /** Puts a file with that text on the device's external storage, as a user's document. */
    public File arquivo(String nome, String texto) throws IOException {
        File arquivo = new File(android.os.Environment.getExternalStorageDirectory(), nome);
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            out.write(texto.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return arquivo;
    }

    /** Answers the picker the app started last (the system's photo picker) with those files of the device's storage. */
    public void imagens(String... nomes) {
        ClipData escolhidas = null;
        for (String nome : nomes) {
            Uri uri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), nome));
            if (escolhidas == null) {
                escolhidas = ClipData.newRawUri("", uri);
            } else {
                escolhidas.addItem(new ClipData.Item(uri));
            }
        }
        Intent resposta = new Intent();
        resposta.setClipData(escolhidas);
        shadowOf(atual()).receiveResult(ultimaExterna, Activity.RESULT_OK, resposta);
        acomodar();
    }

    /** Installs an app with that package on the device (a navigation app, say). */
    public void instalar(String pacote) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the last notification the app posted: the system starts its content intent (and removes it when auto-cancel). */
    public void tocarNotificacao() {
        NotificationManager gerenciador = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] ativas = gerenciador.getActiveNotifications();
        if (ativas.length == 0) {
            throw new IllegalStateException("Nenhuma notificação postada");
        }
        Notification notificacao = ativas[ativas.length - 1].getNotification();
        if ((notificacao.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            gerenciador.cancel(ativas[ativas.length - 1].getTag(), ativas[ativas.length - 1].getId());
        }
        abrir(shadowOf(notificacao.contentIntent).getSavedIntent(), -1);
        acomodar();
    }

    /** Opens the screen's floating menu (its round button) and taps its button with that label. */
    public void menuFlutuante(String rotulo) {
        ViewGroup menu = (ViewGroup) atual().findViewById(R.id.float_action_button);
        ((com.github.clans.fab.FloatingActionMenu) menu).open(false);
        acomodar();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View filho = menu.getChildAt(i);
            if (filho instanceof com.github.clans.fab.FloatingActionButton
                    && rotulo.equalsIgnoreCase(((com.github.clans.fab.FloatingActionButton) filho).getLabelText())) {
                filho.performClick();
                acomodar();
                return;
            }
        }
        throw new IllegalArgumentException("Nada no menu flutuante com o rótulo: " + rotulo);
    }

    /**
     * The last dialog shown that still shows: a progress dialog shown and dismissed after it
     * does not hide it.
     */
    private static Dialog dialogoNoTopo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing()) {
                return dialogos.get(i);
            }
        }
        return null;
    }
}
