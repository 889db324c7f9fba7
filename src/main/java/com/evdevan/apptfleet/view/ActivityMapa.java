/*
 * Shows a Google map of workshops around the user's position and lets the user filter them,
 * inspect one, and either navigate to it or return it to the calling screen. Once the map is
 * ready, the screen reads the device position and queries a web service with that position and a
 * radius. The reply is grouped by workshop type into maps that hold a tinted marker icon per type
 * and the workshops per type, and mostrarOficinas draws from those maps. Clicking a workshop
 * marker queues a detail request, whose reply fills the info window. The filter screen, started
 * with request code 10, sends back a type filter, a radius and a highlight-only flag. A changed
 * radius triggers a new query; any other change only redraws from the cached maps.
 */
package com.evdevan.apptfleet.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.utils.GpsUtil;
import com.evdevan.apptfleet.utils.JsonUtil;
import com.evdevan.apptfleet.utils.MapNavigationUtil;
import com.evdevan.apptfleet.vo.server.request.OficinaDetalheRequest;
import com.evdevan.apptfleet.vo.server.request.OficinaRequest;
import com.evdevan.apptfleet.vo.server.response.OficinaConsultaResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaTipoResponse;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens both for the asynchronous map and for marker clicks; every web reply arrives through the
 * two listeners built in createRestListener.
 */
public class ActivityMapa extends AppCompatActivity implements
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Null until onMapReady runs; mostrarOficinas and ajustarZoom use it, so the first query is
     * only started from onMapReady.
     */
    private GoogleMap googleMap;

    private RequestManager requestManager = null;

    /**
     * Radius sent in each workshop query and passed to the filter screen as "distancia"; when the
     * filter screen returns a different value, the data is fetched again.
     */
    private Integer raioSelecionado = 6;
    /**
     * Starts at (0,0) and is replaced by the GpsUtil result in carregarPosicaoAtual; it is also
     * the position of the "Você" marker drawn on every redraw.
     */
    private LatLng posicaoUsuario = new LatLng(0d,0d);

    /**
     * Type id to marker icon tinted with that type's colour; the null key holds a black icon for
     * workshops without a type.
     */
    private HashMap<Long, BitmapDescriptor> hashMapTipoOficinas = new HashMap<>();
    /**
     * Same mapping for highlighted workshops (pontuacaoDestaque above 0), built from the premium
     * drawable; each load overwrites the entries for the ids it receives.
     */
    private HashMap<Long, BitmapDescriptor> hashMapTipoOficinasPremium = new HashMap<>();
    /**
     * Workshops from the last reply, grouped by their type id; a HashMap accepts the null key, so
     * workshops without a type sit under null.
     */
    private HashMap<Long, List<OficinaConsultaResponse>> hashMapOficinas = new HashMap<>();
    /**
     * Type ids chosen on the filter screen; null means every type is drawn.
     */
    private ArrayList<Long> idTipoOficinaFiltro = null;

    /**
     * Recreated on each redraw; createMarker adds every marker position to it, and ajustarZoom
     * turns it into the camera bounds.
     */
    private LatLngBounds.Builder builder;

    /**
     * Types from the last reply, sent as JSON to the filter screen, which may send back a
     * replacement list.
     */
    private ArrayList<OficinaTipoResponse> listaTipoOficina;
    private Button button_acao;

    private InterfaceRestRequest<OficinaResponse> interfaceRestRequestOficina;
    private InterfaceRestRequest<OficinaDetalheResponse> interfaceRestRequestOficinaDetalhe;

    /**
     * Holds only the most recent dialog: each showProgress(true) creates a new one, and
     * showProgress(false) dismisses just that one.
     */
    private ProgressDialog pDialog;

    /**
     * Last clicked marker; LoadOficinaDetalhes reads its title as the workshop id, and the detail
     * reply reopens its info window.
     */
    private Marker markerAtual;
    /**
     * Detail of the last workshop fetched; both the info window and the options dialog read it.
     */
    private OficinaDetalheResponse oficinaDetalheAtual;

    /**
     * Set from the intent extra; when true, the second option returns the workshop to the caller
     * instead of starting navigation.
     */
    private boolean modoSelecionarOficina = false;

    /**
     * Reads the mode flag, wires the map and button, and arms executaFiltroOficona so the first
     * successful load opens the filter screen on its own.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        // Extras are null when the screen is started without any, hence the check.
        Bundle aBundle = getIntent().getExtras();

        if(aBundle != null) {
            if (aBundle.containsKey("modo_selecionar_oficina")) {
                modoSelecionarOficina = aBundle.getBoolean("modo_selecionar_oficina");
            }
        }

        mapearComponentes();
        // Consumed and reset to false by the first successful workshop reply.
        executaFiltroOficona = true;
    }

    //Metodo para mapear os componentes da tela
    public void mapearComponentes() {
        // The listeners must exist before the map becomes ready, because onMapReady starts a query
        // that passes interfaceRestRequestOficina.
        createRestListener();
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView);
        // onMapReady is called later, and that call starts the position read and the first query.
        mapFragment.getMapAsync(this);

        button_acao = (Button) findViewById(R.id.button_acao);
        button_acao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the only one onActivityResult handles.
                Intent i = new Intent(ActivityMapa.this, ActivityMapaFiltros.class);
                i.putExtra("distancia", raioSelecionado);
                i.putExtra("listaTipoOficina",JsonUtil.toJson(listaTipoOficina));
                startActivityForResult(i, 10);
            }
        });
        // Stays disabled until carregarOficinasWS has a position and sends a query.
        button_acao.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        super.onActivityResult(requestCode, resultCode, i);
        // Handles only an OK result with data from the filter screen; any other result leaves
        // filter, radius and flags as they were.
        if(i != null && resultCode == Activity.RESULT_OK && requestCode == 10) {
            Bundle aBundle = i.getExtras();

            // A missing key clears the filter, so every type is drawn again.
            if (aBundle.containsKey("idTipoOficinaFiltro")){
                this.idTipoOficinaFiltro = JsonUtil.fromJson(aBundle.getString("idTipoOficinaFiltro"),new TypeToken<ArrayList<Long>>(){}.getType());
            }else{
                this.idTipoOficinaFiltro = null;
            }

            // Starts from the current radius so that a missing key counts as no change.
            Integer distanciaSelecionada = raioSelecionado;
            if (aBundle.containsKey("distanciaSelecionada")){
                distanciaSelecionada = aBundle.getInt("distanciaSelecionada");
            }

            if (aBundle.containsKey("listaTipoOficina")){
                listaTipoOficina = JsonUtil.fromJson(aBundle.getString("listaTipoOficina"),new TypeToken<ArrayList<OficinaTipoResponse>>(){}.getType());
            }

            if (aBundle.containsKey("somenteDestaque")){
                somenteDestaque = aBundle.getBoolean("somenteDestaque");
            }

            // The query depends on the radius, so a new radius needs fresh data; other changes
            // only need a redraw from the cached maps. Example: radius 6 and the screen returns
            // 10, so the service is queried again; if it returns 6, only mostrarOficinas runs.
            if(!raioSelecionado.equals(distanciaSelecionada)){
                raioSelecionado = distanciaSelecionada;
                carregarOficinasWS();
            }else{
                mostrarOficinas();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The 175 px bottom padding moves the map controls up and shrinks the area that camera
        // fitting uses.
        this.googleMap.setPadding(10, 10, 10, 175);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // onMarkerClick returns true, which replaces the map's default click behaviour, so info
        // windows are opened explicitly.
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(null);
        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker aMarker) {
                // The user's own marker has no workshop, so it offers no options.
                if (aMarker.getTitle().equals("Você")) {
                    return;
                }
                // Kept for option 1 of the dialog, which navigates to this marker's position.
                aMarkerSelecionado = aMarker;
                criarListaOpçoes();
            }
        });

        // getInfoWindow returns null, so the map draws its default frame around the view from
        // getInfoContents.
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker aMarker) {
                // The map renders the view each time showInfoWindow is called, so calling it again
                // after the detail reply shows the new data.
                LinearLayout info = new LinearLayout(ActivityMapa.this);
                info.setOrientation(LinearLayout.VERTICAL);
                try {
                    // The user marker is titled "Você"; workshop markers are titled with their
                    // workshop id.
                    if (aMarker.getTitle().equals("Você")){
                        TextView aTextView = new TextView(getApplicationContext());
                        aTextView.setTextColor(Color.BLACK);
                        aTextView.setGravity(Gravity.CENTER);
                        aTextView.setTypeface(null, Typeface.BOLD);
                        aTextView.setText("Você está aqui!");
                        info.addView(aTextView);
                    }else {
                        TextView aTextView = new TextView(getApplicationContext());
                        aTextView.setTextColor(Color.BLACK);
                        aTextView.setGravity(Gravity.CENTER);
                        aTextView.setTypeface(null, Typeface.BOLD);
                        // Reads the detail stored by the last detail reply; if none is stored, the
                        // call throws and the catch below shows an error line.
                        aTextView.setText(oficinaDetalheAtual.getEstabelecimento());
                        info.addView(aTextView);

                        String marcaTipo = null;

                        if (oficinaDetalheAtual.getTipo() != null) {
                            marcaTipo = oficinaDetalheAtual.getTipo();
                        }

                        if (oficinaDetalheAtual.getMarca() != null) {
                            // Joins type and brand with ": ", for example type "A" and brand "B"
                            // give "A: B"; a brand alone gives just "B".
                            marcaTipo = (marcaTipo != null ? marcaTipo + ": " : "") + oficinaDetalheAtual.getMarca();
                        }

                        if (marcaTipo != null) {
                            TextView aTextViewMarcaTipo = new TextView(getApplicationContext());
                            aTextViewMarcaTipo.setTextColor(Color.DKGRAY);
                            aTextViewMarcaTipo.setText(marcaTipo);
                            info.addView(aTextViewMarcaTipo);
                        }

                        if (oficinaDetalheAtual.getEndereco() != null) {
                            TextView aTextViewEndereco = new TextView(getApplicationContext());
                            aTextViewEndereco.setTextColor(Color.GRAY);
                            aTextViewEndereco.setText(oficinaDetalheAtual.getEndereco());
                            info.addView(aTextViewEndereco);
                        }

                        if (oficinaDetalheAtual.getTelefone() != null) {
                            TextView aTextViewTelefone = new TextView(getApplicationContext());
                            aTextViewTelefone.setTextColor(Color.DKGRAY);
                            aTextViewTelefone.setText(oficinaDetalheAtual.getTelefone());
                            info.addView(aTextViewTelefone);
                        }

                        // Draws one star for each point of the score, so a score of 3 gives three
                        // stars in a row.
                        if (oficinaDetalheAtual.getPontuacaoDestaque() != null && oficinaDetalheAtual.getPontuacaoDestaque() > 0) {
                            LinearLayout imagens = new LinearLayout(getApplicationContext());
                            imagens.setOrientation(LinearLayout.HORIZONTAL);
                            imagens.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            Drawable aDrawable;

                            // Context.getDrawable exists only from API 21; older versions go
                            // through Resources.getDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                aDrawable = getApplicationContext().getDrawable(R.drawable.baseline_star_black_24);
                            }else{
                                aDrawable = getApplicationContext().getResources().getDrawable(R.drawable.baseline_star_black_24);
                            }

                            for(int i=0 ; i<oficinaDetalheAtual.getPontuacaoDestaque() ; i++ ){
                                ImageView aImageView = new ImageView(getApplicationContext());
                                // All stars share one Drawable instance.
                                aImageView.setImageDrawable(aDrawable);
                                aImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                imagens.addView(aImageView);
                            }
                            info.addView(imagens);
                        }


                        // An empty text view that acts as a blank spacer line.
                        TextView aTextViewEspaco = new TextView(getApplicationContext());
                        aTextViewEspaco.setTextColor(Color.GRAY);
                        aTextViewEspaco.setText("");
                        info.addView(aTextViewEspaco);

                        // Prompts a click on the window, which onInfoWindowClick turns into the
                        // options dialog.
                        TextView aTextViewMaisOpcoes = new TextView(getApplicationContext());
                        aTextViewMaisOpcoes.setTextColor(Color.BLACK);
                        aTextViewMaisOpcoes.setGravity(Gravity.CENTER);
                        aTextViewMaisOpcoes.setTypeface(null, Typeface.BOLD_ITALIC);
                        aTextViewMaisOpcoes.setText("CLIQUE AQUI PARA MAIS OPÇÕES!");
                        info.addView(aTextViewMaisOpcoes);
                    }
                } catch (Exception e) {
                    TextView aTextViewErro = new TextView(getApplicationContext());
                    aTextViewErro.setTextColor(Color.BLACK);
                    aTextViewErro.setGravity(Gravity.CENTER);
                    aTextViewErro.setTypeface(null, Typeface.BOLD);
                    aTextViewErro.setText("Problema ao carregar dados.");
                    info.addView(aTextViewErro);
                    e.printStackTrace();
                }
                return info;
            }
        });

        // The position must be read first, because the query sends it.
        carregarPosicaoAtual();
        carregarOficinasWS();
    }

    /**
     * Builds a two-entry dialog: index 0 lists the services of the current workshop, and index 1
     * either selects it or opens navigation, depending on modoSelecionarOficina.
     */
    private void criarListaOpçoes() {
        AlertDialog.Builder builderOpcoes = new AlertDialog.Builder(ActivityMapa.this);
        builderOpcoes.setTitle("Selecione uma das opções abaixo:");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ActivityMapa.this,
                android.R.layout.simple_list_item_1);
        // The order of the adapter entries must match the case indexes in the click handler below.
        arrayAdapter.add("Clique aqui para detalhes da oficina.");
        if(modoSelecionarOficina){
            arrayAdapter.add("Clique aqui para selecionar oficina.");
        }else{
            arrayAdapter.add("Como chegar? Clique aqui.");
        }

        builderOpcoes.setNegativeButton(
                "Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // "which" is the position of the clicked entry in arrayAdapter.
        builderOpcoes.setAdapter( arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        AlertDialog.Builder builderServicos = new AlertDialog.Builder(ActivityMapa.this);
                        builderServicos.setTitle("Serviços:");
                        final ArrayAdapter<String> arrayAdapterServicos = new ArrayAdapter<>(ActivityMapa.this,
                                android.R.layout.simple_list_item_checked);

                        // Each service is listed only when its flag equals "S", ignoring case;
                        // null or empty flags are skipped. The same rule applies to every flag
                        // below.
                        if(oficinaDetalheAtual.getStaAssistencia() != null && !oficinaDetalheAtual.getStaAssistencia().isEmpty() && oficinaDetalheAtual.getStaAssistencia().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Assistência 24hrs");
                        }
                        if(oficinaDetalheAtual.getStaLevaTraz() != null && !oficinaDetalheAtual.getStaLevaTraz().isEmpty() && oficinaDetalheAtual.getStaLevaTraz().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Leva e Traz");
                        }
                        if(oficinaDetalheAtual.getStaMecanica() != null && !oficinaDetalheAtual.getStaMecanica().isEmpty() && oficinaDetalheAtual.getStaMecanica().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Mecânica");
                        }
                        if(oficinaDetalheAtual.getStaEletrica() != null && !oficinaDetalheAtual.getStaEletrica().isEmpty() && oficinaDetalheAtual.getStaEletrica().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Elétrica");
                        }
                        if(oficinaDetalheAtual.getStaFunilaria() != null && !oficinaDetalheAtual.getStaFunilaria().isEmpty() && oficinaDetalheAtual.getStaFunilaria().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Funilaria");
                        }
                        if(oficinaDetalheAtual.getStaPintura() != null && !oficinaDetalheAtual.getStaPintura().isEmpty() && oficinaDetalheAtual.getStaPintura().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Pintura");
                        }
                        if(oficinaDetalheAtual.getStaAlinha() != null && !oficinaDetalheAtual.getStaAlinha().isEmpty() && oficinaDetalheAtual.getStaAlinha().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Alinhamento");
                        }
                        if(oficinaDetalheAtual.getStaBalance() != null && !oficinaDetalheAtual.getStaBalance().isEmpty() && oficinaDetalheAtual.getStaBalance().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Balanceamento");
                        }
                        if(oficinaDetalheAtual.getStaPecas() != null && !oficinaDetalheAtual.getStaPecas().isEmpty() && oficinaDetalheAtual.getStaPecas().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Peças");
                        }
                        if(oficinaDetalheAtual.getStaPneu() != null && !oficinaDetalheAtual.getStaPneu().isEmpty() && oficinaDetalheAtual.getStaPneu().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Pneu");
                        }
                        if(oficinaDetalheAtual.getStaAcessoria() != null && !oficinaDetalheAtual.getStaAcessoria().isEmpty() && oficinaDetalheAtual.getStaAcessoria().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Acessórios");
                        }
                        if(oficinaDetalheAtual.getStaBorracharia() != null && !oficinaDetalheAtual.getStaBorracharia().isEmpty() && oficinaDetalheAtual.getStaBorracharia().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Borracharia");
                        }
                        if(oficinaDetalheAtual.getStaReboque() != null && !oficinaDetalheAtual.getStaReboque().isEmpty() && oficinaDetalheAtual.getStaReboque().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Reboque");
                        }
                        if(oficinaDetalheAtual.getStaLimpezaBico() != null && !oficinaDetalheAtual.getStaLimpezaBico().isEmpty() && oficinaDetalheAtual.getStaLimpezaBico().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Eq. Limpeza de Bicos");
                        }
                        if(oficinaDetalheAtual.getStaRastreador() != null && !oficinaDetalheAtual.getStaRastreador().isEmpty() && oficinaDetalheAtual.getStaRastreador().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Rastreadores");
                        }
                        if(oficinaDetalheAtual.getStaCiborg() != null && !oficinaDetalheAtual.getStaCiborg().isEmpty() && oficinaDetalheAtual.getStaCiborg().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Ciborg");
                        }
                        if(oficinaDetalheAtual.getOficinaImportado() != null && !oficinaDetalheAtual.getOficinaImportado().isEmpty() && oficinaDetalheAtual.getOficinaImportado().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Veículos Importados");
                        }
                        if(oficinaDetalheAtual.getOficinaCaminhonete() != null && !oficinaDetalheAtual.getOficinaCaminhonete().isEmpty() && oficinaDetalheAtual.getOficinaCaminhonete().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Caminhonete");
                        }
                        if(oficinaDetalheAtual.getOficinaNacionais() != null && !oficinaDetalheAtual.getOficinaNacionais().isEmpty() && oficinaDetalheAtual.getOficinaNacionais().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Todas Fabricantes Nacionais");
                        }
                        if(oficinaDetalheAtual.getOficinaCaminhoesPequenos() != null && !oficinaDetalheAtual.getOficinaCaminhoesPequenos().isEmpty() && oficinaDetalheAtual.getOficinaCaminhoesPequenos().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Caminhões Pequenos e Médios");
                        }
                        if(oficinaDetalheAtual.getOficinaCaminhoesPesados() != null && !oficinaDetalheAtual.getOficinaCaminhoesPesados().isEmpty() && oficinaDetalheAtual.getOficinaCaminhoesPesados().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Caminhões Pesados");
                        }
                        if(oficinaDetalheAtual.getOficinaOnibus() != null && !oficinaDetalheAtual.getOficinaOnibus().isEmpty() && oficinaDetalheAtual.getOficinaOnibus().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Ônibus e Microônibus");
                        }
                        if(oficinaDetalheAtual.getOficinaRodas() != null && !oficinaDetalheAtual.getOficinaRodas().isEmpty() && oficinaDetalheAtual.getOficinaRodas().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Equipamentos Sobre Rodas");
                        }
                        if(oficinaDetalheAtual.getOficina10Anos() != null && !oficinaDetalheAtual.getOficina10Anos().isEmpty() && oficinaDetalheAtual.getOficina10Anos().equalsIgnoreCase("S")){
                            arrayAdapterServicos.add("Trabalha com Frotas com Mais de 10 anos");
                        }

                        // The null listener makes the entries display only; the checked layout is
                        // used for its look.
                        builderServicos.setAdapter( arrayAdapterServicos, null);
                        builderServicos.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builderServicos.show();

                        break;
                    case 1:
                        // In selection mode the detail goes back to the caller under
                        // "oficinaSelecionada" and the screen closes.
                        if(modoSelecionarOficina){
                            Intent intent = new Intent();
                            intent.putExtra("oficinaSelecionada",oficinaDetalheAtual);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else {
                            // Navigation starts only if the clicked marker's window is still open
                            // and it is not the user marker; the coordinates are passed as
                            // strings.
                            if (aMarkerSelecionado.isInfoWindowShown() && !aMarkerSelecionado.getTitle().equals("Você")) {
                                LatLng aLatLng = aMarkerSelecionado.getPosition();
                                MapNavigationUtil.openMapNavigation(ActivityMapa.this, String.valueOf(aLatLng.latitude), String.valueOf(aLatLng.longitude));
                            }
                        }
                        break;
                }
            }
        });
        builderOpcoes.show();
    }

    /**
     * Called before each query so that the reply rebuilds the type icons and groups from scratch;
     * markerAtual and oficinaDetalheAtual are reset because the redraw removes the old markers.
     */
    private void limparVariaveis() {
        if(hashMapTipoOficinas != null){
            hashMapTipoOficinas.clear();
        }
        if(hashMapOficinas != null){
            hashMapOficinas.clear();
        }
        if(listaTipoOficina != null){
            listaTipoOficina.clear();
        }
        markerAtual = null;
        oficinaDetalheAtual = null;
    }


    /**
     * Set by the filter screen; when true, only highlighted workshops are drawn.
     */
    private boolean somenteDestaque = false;
    /**
     * When true, the next successful workshop reply opens the filter screen.
     */
    private boolean executaFiltroOficona = false;


    /**
     * Marker whose info window was last clicked; option 1 of the dialog reads its position.
     */
    private Marker aMarkerSelecionado;

    /**
     * Sends the workshop query for the current position and radius; the reply is handled by
     * interfaceRestRequestOficina.
     */
    private void carregarOficinasWS() {
        limparVariaveis();

        // posicaoUsuario is null only if carregarPosicaoAtual stored null; in that case the query
        // is skipped and the filter button is disabled.
        if(posicaoUsuario != null) {
            button_acao.setEnabled(true);

            // Dismissed by either the reply or the error callback.
            showProgress(true);

            // The service address is read from shared preferences and parsed by URLTFleet, with an
            // empty string as the default.
            Param aParam = URLTFleet.stringToUrlTFleet(getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

            requestManager = RequestManager.getInstance(getApplicationContext(), aParam.isHttps());
            // The request carries position, radius, and the plate and billing value from the
            // signed-in user held by TFleetSingleton.
            requestManager.addToRequestQueue(RestRequest.call(getApplicationContext(), aParam, EnumMetodoWS.WS_CONSULTA_OFICINAS, new OficinaRequest(null, posicaoUsuario.latitude, posicaoUsuario.longitude, raioSelecionado,TFleetSingleton.getInstance(getApplicationContext()).getAuth().getPlaca(),TFleetSingleton.getInstance(getApplicationContext()).getAuth().getLogin().getFaturamentoMobile()), interfaceRestRequestOficina), aParam.isHttps());
        }else{
            Toast.makeText(getApplicationContext(),"Posição não informada!",Toast.LENGTH_SHORT).show();
            button_acao.setEnabled(false);
        }
    }

    /**
     * Builds the two reply handlers: one for the workshop list, one for the detail of a single
     * workshop.
     */
    private void createRestListener() {
        this.interfaceRestRequestOficina = new InterfaceRestRequest<OficinaResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RestRequestOficina", getString(R.string.log_erro_requisicao) + error.getMessage());
                // A cause of UnknownHostException gets the server-not-found message; any other
                // error gets the generic one.
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<OficinaResponse> response) {
                // Closes the dialog first, whatever the status of the reply.
                showProgress(false);

                if (response.getStatus() && response.getData() != null) {
                    // The cast assumes the list in the reply is an ArrayList.
                    listaTipoOficina = (ArrayList<OficinaTipoResponse>) response.getData().getOficinaTipos();

                    if(listaTipoOficina != null) {
                        for (OficinaTipoResponse aOficinaTipoResponse : listaTipoOficina) {
                            // Stays 0, which is fully transparent, when parsing fails; a
                            // transparent SRC_ATOP tint leaves the pixels unchanged, so the marker
                            // keeps its drawable's own colours.
                            int cor = 0;

                            try {
                                // The colour comes without "#", so "FF0000" becomes "#FF0000",
                                // which is red.
                                cor = Color.parseColor("#" + aOficinaTipoResponse.getCor());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Each type gets both a normal and a premium icon in the same colour.
                            BitmapDescriptor aBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa,cor));
                            hashMapTipoOficinas.put(aOficinaTipoResponse.getOficinaTipoId(), aBitmapDescriptor);

                            BitmapDescriptor aBitmapPremiumDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa_premium,cor));
                            hashMapTipoOficinasPremium.put(aOficinaTipoResponse.getOficinaTipoId(), aBitmapPremiumDescriptor);
                        }
                    }

                    /*Tipio indefinido para quando não tiver uma cor E definida*/
                    BitmapDescriptor aBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa,Color.BLACK));
                    // The null key also appears in keySet, which is why mostrarOficinas skips it
                    // in its loop.
                    hashMapTipoOficinas.put(null, aBitmapDescriptor);

                    /*Tipio indefinido para quando não tiver uma cor E definida PREMIUM*/
                    BitmapDescriptor aBitmapPremiumDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa_premium,Color.BLACK));
                    hashMapTipoOficinasPremium.put(null, aBitmapPremiumDescriptor);

                    List<OficinaConsultaResponse> oficinas = response.getData().getOficinas();

                    if(oficinas != null) {
                        for (OficinaConsultaResponse aOficinaConsultaResponse : oficinas) {
                            // Appends to the list for the workshop's type id, creating the list
                            // the first time; workshops keep the order of the reply.
                            List<OficinaConsultaResponse> aOficinaConsultaResponseAux = hashMapOficinas.get(aOficinaConsultaResponse.getOficinaTipoId());
                            if (aOficinaConsultaResponseAux == null) {
                                aOficinaConsultaResponseAux = new ArrayList<>();
                            }
                            aOficinaConsultaResponseAux.add(aOficinaConsultaResponse);
                            hashMapOficinas.put(aOficinaConsultaResponse.getOficinaTipoId(), aOficinaConsultaResponseAux);
                        }
                    }

                    // Draws only once all maps are filled.
                    mostrarOficinas();

                    // Opens the filter screen automatically only after the first load, then clears
                    // the flag.
                    if(executaFiltroOficona){
                        Intent i = new Intent(ActivityMapa.this, ActivityMapaFiltros.class);
                        i.putExtra("distancia", raioSelecionado);
                        i.putExtra("listaTipoOficina",JsonUtil.toJson(listaTipoOficina));
                        startActivityForResult(i, 10);

                        executaFiltroOficona = false;
                    }
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(response.getMessage().toString()) ? response.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
            }
        };

        interfaceRestRequestOficinaDetalhe = new InterfaceRestRequest<OficinaDetalheResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RestRequestOfic.Detalhe", getString(R.string.log_erro_requisicao) + error.getMessage());
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<OficinaDetalheResponse> response) {
                showProgress(false);

                if (response.getStatus() && response.getData() != null) {
                    // Stored before the window is reopened, because getInfoContents reads this
                    // field.
                    oficinaDetalheAtual = response.getData();
                    // A reload while the request was pending dropped the marker.
                    if (markerAtual != null) {
                        markerAtual.showInfoWindow();
                    }
                } else {
                    TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(response.getMessage().toString()) ? response.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;
            }

        };
    }

    /**
     * Decodes the resource and draws it into a new ARGB_8888 bitmap through a SRC_ATOP filter, so
     * each pixel takes newColor while keeping its own alpha. Example: an opaque red tint turns the
     * marker into a red silhouette of the same shape, and transparent areas stay transparent.
     */
    private Bitmap changeBitmapColor(int sourceId, int newColor) {
        Bitmap sourceBitmap = BitmapFactory.decodeResource(this.getResources(), sourceId);

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * googleMap.clear removes every marker, the user marker included, so all markers are recreated
     * and a new bounds builder is started.
     */
    private void mostrarOficinas() {
        googleMap.clear();

        builder = new LatLngBounds.Builder();

        // With no filter, every type in the icon map is drawn, followed by the workshops without a
        // type.
        if(idTipoOficinaFiltro == null){
            for(Long idTipoOficina : hashMapTipoOficinas.keySet()){
                // The null key (workshops without a type) is drawn once, just below.
                if (idTipoOficina != null) {
                    carregarOficinasPorTipo(idTipoOficina);
                }
            }
            carregarOficinasPorTipo(null);
        }else{
            // Ids from the filter with no workshops are skipped by the null check in
            // carregarOficinasPorTipo.
            for(Long idTipoOficina : idTipoOficinaFiltro){
                carregarOficinasPorTipo(idTipoOficina);
            }
        }

        // The user marker is recreated in red on every redraw and is always part of the bounds.
        BitmapDescriptor aBitmapDescriptorVoce = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa_usuario,Color.RED));
        createMarker(posicaoUsuario, "Você", aBitmapDescriptorVoce);

        ajustarZoom();
    }

    /**
     * The title carries the workshop id as text, or "Você"; the click handlers and
     * LoadOficinaDetalhes rely on that.
     */
    private void createMarker(LatLng latlng,String id, BitmapDescriptor descriptor) {
        this.builder.include(googleMap.addMarker(new MarkerOptions().position(latlng).title(id).icon(descriptor)).getPosition());
    }

    /**
     * Highlighted workshops (score above 0) get the premium icon for their type; with
     * somenteDestaque, all other workshops are left out.
     */
    private void carregarOficinasPorTipo(Long idTipoOficina) {
        List<OficinaConsultaResponse> oficinas = hashMapOficinas.get(idTipoOficina);
        if(oficinas != null) {
            for (OficinaConsultaResponse aOficinaConsultaResponse : oficinas) {
                if(somenteDestaque){
                    if(aOficinaConsultaResponse.getPontuacaoDestaque() != null && aOficinaConsultaResponse.getPontuacaoDestaque() > 0){
                        createMarker(new LatLng(aOficinaConsultaResponse.getLatitude(), aOficinaConsultaResponse.getLongitude()), aOficinaConsultaResponse.getOficinaId().toString(), hashMapTipoOficinasPremium.get(aOficinaConsultaResponse.getOficinaTipoId()));
                    }
                }else {
                    if(aOficinaConsultaResponse.getPontuacaoDestaque() != null && aOficinaConsultaResponse.getPontuacaoDestaque() > 0){
                        createMarker(new LatLng(aOficinaConsultaResponse.getLatitude(), aOficinaConsultaResponse.getLongitude()), aOficinaConsultaResponse.getOficinaId().toString(), hashMapTipoOficinasPremium.get(aOficinaConsultaResponse.getOficinaTipoId()));
                    }else{
                        createMarker(new LatLng(aOficinaConsultaResponse.getLatitude(), aOficinaConsultaResponse.getLongitude()), aOficinaConsultaResponse.getOficinaId().toString(), hashMapTipoOficinas.get(aOficinaConsultaResponse.getOficinaTipoId()));
                    }
                }
            }
        }
    }

    private void carregarPosicaoAtual() {
        posicaoUsuario = GpsUtil.getLocationNovo(this);
    }

    /**
     * Returning true consumes the click. For a workshop, the window opens only after the detail
     * reply arrives; the user marker opens at once.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        this.markerAtual = marker;

        if(!marker.getTitle().equals("Você")) {
            new LoadOficinaDetalhes().execute();
        }else{
            marker.showInfoWindow();
        }
        return true;
    }

    /**
     * The message is parsed as HTML so the bold tag is rendered.
     */
    public void showProgress(boolean show, String text) {
        if (show) {
            pDialog = new ProgressDialog(this);

            pDialog.setMessage(Html.fromHtml(text));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            pDialog.show();
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    public void showProgress(boolean show) {
        showProgress(show, "<b>Buscando</b><br/>Carregando Dados...");
    }

    /**
     * With no workshop drawn (none loaded, or none of the filtered types), the bounds hold only the
     * user's point, and fitting one point would zoom to the maximum. In that case the camera
     * centres on that point at zoom 15 instead. Otherwise it fits every marker with 100 px of
     * padding. The user marker is always included, so builder.build() has at least one point.
     * newLatLngBounds can throw if the map has not been laid out yet, and the catch keeps that
     * from closing the screen.
     */
    private void ajustarZoom() {
        try {
            LatLngBounds limites = builder.build();
            boolean umPonto = limites.northeast.latitude == limites.southwest.latitude && limites.northeast.longitude == limites.southwest.longitude;
            this.googleMap.animateCamera(umPonto ? CameraUpdateFactory.newLatLngZoom(limites.getCenter(), 15) : CameraUpdateFactory.newLatLngBounds(limites, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute runs on the main thread and captures the marker title; doInBackground only
     * queues the detail request, and the reply comes through interfaceRestRequestOficinaDetalhe.
     */
    class LoadOficinaDetalhes extends AsyncTask<Void, Void, Void> {

        private String markerTitle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);

            // Read on the main thread, before the background step, from the marker just clicked.
            this.markerTitle = markerAtual.getTitle();
        }

        @Override
        protected Void doInBackground(Void... args) {

            try {
                // The title is the workshop id; if it is not numeric, the catch below logs the
                // error and no request is sent.
                Long oficinaId = Long.valueOf(markerTitle);

                Param aParam = URLTFleet.stringToUrlTFleet(getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

                // A local copy: a reply on the main thread may clear the field between these lines.
                RequestManager manager = RequestManager.getInstance(getApplicationContext(), aParam.isHttps());
                requestManager = manager;
                manager.addToRequestQueue(RestRequest.call(getApplicationContext(), aParam, EnumMetodoWS.WS_DETALHES_OFICINA, new OficinaDetalheRequest(oficinaId), interfaceRestRequestOficinaDetalhe), aParam.isHttps());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
