/*
 * Shows workshops near the user as colored markers on a Google map and loads each workshop's
 * details when its marker is clicked. Once the map is ready, the code reads the device position
 * and asks the server for workshops within raioSelecionado. The reply fills a per-type icon map
 * and a per-type workshop list, and mostrarOficinas turns these into markers. A click on a
 * workshop marker stores it in markerAtual and starts a background task that requests its details;
 * the detail reply fills oficinaDetalheAtual and opens the info window, whose adapter reads that
 * field. The filter screen returns a type filter and a radius: a new radius reloads from the
 * server, otherwise the cached data is redrawn.
 */
package com.evdevan.apptfleet.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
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
import com.evdevan.apptfleet.utils.FormatterUtil;
import com.evdevan.apptfleet.utils.GpsUtil;
import com.evdevan.apptfleet.utils.JsonUtil;
import com.evdevan.apptfleet.utils.MapNavigationUtil;
import com.evdevan.apptfleet.view.ActivityMapaFiltros;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.server.request.OficinaDetalheRequest;
import com.evdevan.apptfleet.vo.server.request.OficinaRequest;
import com.evdevan.apptfleet.vo.server.response.OficinaConsultaResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaDetalheResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaResponse;
import com.evdevan.apptfleet.vo.server.response.OficinaTipoResponse;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The fragment itself is the map-ready callback and the marker click listener, so getMapAsync and
 * setOnMarkerClickListener both receive this.
 */
@SuppressWarnings({"ConstantConditions"})
public class FragmentMapa extends GenericFragment implements InterfaceFragment,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    // Holds the manager only while a request is in flight; carregarOficinasWS and
    // LoadOficinaDetalhes set it, and every response and error path of both listeners resets it to
    // null.
    private RequestManager requestManager = null;
    // Created in createRestListener before the map is requested, so it already exists when
    // onMapReady calls carregarOficinasWS and passes it to RestRequest.call.
    private InterfaceRestRequest<OficinaResponse> interfaceRestRequestOficina;
    private InterfaceRestRequest<OficinaDetalheResponse> interfaceRestRequestOficinaDetalhe;

    // Set only in onMapReady; mostrarOficinas and carregarOficinasPorTipo dereference it, so
    // markers can be drawn only after that callback.
    private GoogleMap googleMap;
    // Search radius sent in the workshop request and handed to the filter screen as "distancia"; a
    // different value coming back from that screen triggers a reload.
    private Integer raioSelecionado = 300;

    // Replaced in onMapReady by the GpsUtil result, which the code treats as possibly null: the
    // request and the user marker are both skipped when it is null.
    private LatLng posicaoUsuario = new LatLng(0, 0);
    // Workshop types from the last reply, sent as JSON to the filter screen and replaced by the
    // list that screen returns, when it returns one.
    private ArrayList<OficinaTipoResponse> listaTipoOficina;

    // Marker icon per workshop type id, with the null key holding the black icon for workshops
    // without a type; its keys also decide which types are drawn when no filter is set.
    private HashMap<Long, BitmapDescriptor> hashMapTipoOficinas = new HashMap<>();
    // Workshops grouped by type id from the last reply; the null key groups workshops whose type
    // id is null, which HashMap allows.
    private HashMap<Long, List<OficinaConsultaResponse>> hashMapOficinas = new HashMap<>();

    // Null means every type is shown; otherwise only the listed type ids are drawn.
    private ArrayList<Long> idTipoOficinaFiltro = null;

    // Last clicked marker, read by LoadOficinaDetalhes for the workshop id and by the detail reply
    // to reopen its info window.
    private Marker markerAtual;
    // Details of the clicked workshop, filled by the detail reply and read by the info window
    // adapter.
    private OficinaDetalheResponse oficinaDetalheAtual;

    public FragmentMapa() {
        super(R.layout.fragment_mapa);
    }

    @Override
    public void mapearAcoesComponentes() {

    }

    // The listeners are built before the map is requested because onMapReady immediately starts a
    // request that needs interfaceRestRequestOficina.
    @Override
    public void mapearComponentes() {
        createRestListener();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void fimCreateView() {
        setTitulo("Oficinas");
        setBotaoAcaoConfig("FILTROS", R.drawable.icone_filtro);
    }

    // Opens the filter screen with the current radius and the type list as JSON; request code 10
    // is the one onActivityResult handles.
    @Override
    public void acaoOnClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityMapaFiltros.class);
        intent.putExtra("distancia", raioSelecionado);
        intent.putExtra("listaTipoOficina", JsonUtil.toJson(listaTipoOficina));
        startActivityForResult(intent, 10);
    }

    // Acts only on RESULT_OK with data for request code 10. A missing idTipoOficinaFiltro extra
    // resets the filter to all types, and a missing distance keeps the current radius.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 10: {
                        Bundle bundle = data.getExtras();

                        if (bundle.containsKey("idTipoOficinaFiltro")) {
                            Type type = new TypeToken<ArrayList<Long>>() {
                            }.getType();
                            idTipoOficinaFiltro = JsonUtil.fromJson(bundle.getString("idTipoOficinaFiltro"), type);
                        } else {
                            idTipoOficinaFiltro = null;
                        }

                        // Defaults to the current radius so a reply without a distance is treated
                        // as unchanged.
                        Integer distancia = raioSelecionado;
                        if (bundle.containsKey("distanciaSelecionada")) {
                            distancia = bundle.getInt("distanciaSelecionada");
                        }

                        if (bundle.containsKey("listaTipoOficina")) {
                            Type type = new TypeToken<ArrayList<OficinaTipoResponse>>() {
                            }.getType();
                            listaTipoOficina = JsonUtil.fromJson(bundle.getString("listaTipoOficina"), type);
                        }

                        // Integer.equals compares values, not boxed identity. Example: the radius
                        // is 300 and the screen returns 500, so raioSelecionado becomes 500 and
                        // carregarOficinasWS clears the caches and reloads; if it returns 300,
                        // only the filter changed and mostrarOficinas redraws from the cache.
                        if (!raioSelecionado.equals(distancia)) {
                            raioSelecionado = distancia;
                            carregarOficinasWS();
                        } else {
                            mostrarOficinas();
                        }

                    }
                    break;
                }
            }
        }

    }

    // Installs the click and info window handlers, then reads the position and only after that
    // requests workshops, since the request is built from posicaoUsuario; reversed, it would carry
    // the initial (0, 0) position.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.setOnMarkerClickListener(this);

        // Tapping the info window of a workshop opens navigation to that marker's coordinates; the
        // user marker is recognised by its reserved title "Você" and is skipped.
        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    if (!marker.getTitle().equals("Você")) {
                        LatLng latLng = marker.getPosition();
                        MapNavigationUtil.openMapNavigation(getActivity(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    }
                }
            }
        });

        // Returning null from getInfoWindow keeps the map's default window frame and fills it with
        // the view built in getInfoContents.
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Workshop content comes from oficinaDetalheAtual, which the detail reply sets
                // before calling showInfoWindow. If it is still null, or any call fails, the catch
                // shows an error line instead of crashing.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                try {
                    if (marker.getTitle().equals("Você")) {
                        TextView textView = new TextView(getActivity().getApplicationContext());
                        textView.setTextColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setText("Você está aqui!");
                        linearLayout.addView(textView);


                    } else {
                        TextView textView = new TextView(getActivity().getApplicationContext());
                        textView.setTextColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setText(oficinaDetalheAtual.getEstabelecimento());
                        linearLayout.addView(textView);

                        // Type and brand share one line. With type "A" and brand "B" the text is
                        // "A: B", with only brand "B" it is "B", and with neither the line is left
                        // out.
                        String tipoMarca = null;

                        if (oficinaDetalheAtual.getTipo() != null) {
                            tipoMarca = oficinaDetalheAtual.getTipo();
                        }
                        if (oficinaDetalheAtual.getMarca() != null) {
                            tipoMarca = (tipoMarca != null ? tipoMarca + ": " : "") + oficinaDetalheAtual.getMarca();
                        }

                        if (tipoMarca != null) {
                            TextView textViewMarcaTipo = new TextView(getActivity().getApplicationContext());
                            textViewMarcaTipo.setTextColor(Color.DKGRAY);
                            textViewMarcaTipo.setText(tipoMarca);
                            linearLayout.addView(textViewMarcaTipo);
                        }


                        if (oficinaDetalheAtual.getEndereco() != null) {
                            TextView textView1 = new TextView(getActivity().getApplicationContext());
                            textView1.setTextColor(Color.GRAY);
                            textView1.setText(oficinaDetalheAtual.getEndereco());
                            linearLayout.addView(textView1);
                        }

                        if (oficinaDetalheAtual.getTelefone() != null) {
                            TextView textView1 = new TextView(getActivity().getApplicationContext());
                            textView1.setTextColor(Color.DKGRAY);
                            // An empty phone number shows as empty text; any other value goes
                            // through FormatterUtil.telefone.
                            textView1.setText(TextUtils.isEmpty(oficinaDetalheAtual.getTelefone()) ? "" : FormatterUtil.telefone(oficinaDetalheAtual.getTelefone()));
                            linearLayout.addView(textView1);
                        }

                        // Empty line that spaces the details from the navigation prompt below.
                        TextView textView1 = new TextView(getActivity().getApplicationContext());
                        textView1.setTextColor(Color.GRAY);
                        textView1.setText("");
                        linearLayout.addView(textView1);

                        // The prompt refers to the info window click handler set above, which
                        // opens navigation for workshop markers.
                        TextView textViewNavegar = new TextView(getActivity().getApplicationContext());
                        textViewNavegar.setTextColor(Color.BLACK);
                        textViewNavegar.setGravity(Gravity.CENTER);
                        textViewNavegar.setTypeface(null, Typeface.BOLD_ITALIC);
                        textViewNavegar.setText("COMO CHEGAR? CLIQUE AQUI!");
                        linearLayout.addView(textViewNavegar);
                    }
                } catch (Exception e) {

                    // Any failure while building the content falls back to a single error line, so
                    // the map still gets a view to show.
                    TextView textView = new TextView(getActivity().getApplicationContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setText("Problema ao carregar dados.");
                    linearLayout.addView(textView);

                    e.printStackTrace();
                }
                return linearLayout;
            }
        });

        carregarPosicaoAtual();
        carregarOficinasWS();
    }

    // Empties the caches before a reload so types and workshops from an earlier radius do not
    // remain. Dropping markerAtual also keeps a late detail reply from opening the window of a
    // marker that is about to be removed.
    private void limparVariaveis() {
        if (hashMapTipoOficinas != null) {
            hashMapTipoOficinas.clear();
        }

        if (hashMapOficinas != null) {
            hashMapOficinas.clear();
        }

        if (listaTipoOficina != null) {
            listaTipoOficina.clear();
        }

        markerAtual = null;
        oficinaDetalheAtual = null;
    }

    // The caches are cleared even when the position is null; in that case only a toast is shown
    // and no request is sent.
    private void carregarOficinasWS() {
        limparVariaveis();

        if (posicaoUsuario != null) {

            // The server URL is stored in shared preferences, with an empty default, and is parsed
            // into a Param whose https flag selects the RequestManager and the request call.
            SharedPreferences settings = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
            String url = settings.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
            Param param = URLTFleet.stringToUrlTFleet(url);

            // Paired with showProgress(false) on both the success and the error path of
            // interfaceRestRequestOficina.
            showProgress(true);
            //instanciating ws connection
            requestManager = RequestManager.getInstance(getActivity().getApplicationContext(), param.isHttps());
            // The request carries the user position, the radius, and the plate and the
            // faturamentoMobile value from the authenticated session; the reply goes to
            // interfaceRestRequestOficina.
            requestManager.addToRequestQueue(RestRequest.call(getActivity().getApplicationContext(), param, EnumMetodoWS.WS_CONSULTA_OFICINAS, new OficinaRequest(null, posicaoUsuario.latitude, posicaoUsuario.longitude, raioSelecionado, TFleetSingleton.getInstance(getActivity().getApplicationContext()).getAuth().getPlaca(), TFleetSingleton.getInstance(getActivity().getApplicationContext()).getAuth().getLogin().getFaturamentoMobile()), interfaceRestRequestOficina), param.isHttps());

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Posição não informada!", Toast.LENGTH_SHORT).show();
        }

    }

    private void createRestListener() {

        interfaceRestRequestOficina = new InterfaceRestRequest<OficinaResponse>() {
            @Override
            public void onResponse(GenericRestObject<OficinaResponse> object) {
                showProgress(false);

                // Success needs both a true status and data; otherwise the server message is
                // shown, or a generic error when that message is empty.
                if (object.getStatus() && object.getData() != null) {

                    listaTipoOficina = (ArrayList<OficinaTipoResponse>) object.getData().getOficinaTipos();

                    if (listaTipoOficina != null) {
                        for (OficinaTipoResponse oficinaTipoResponse : listaTipoOficina) {
                            int cor;
                            try {
                                // The server color comes without a leading "#", which is added
                                // here, so "FF0000" becomes "#FF0000". A color that cannot be
                                // parsed falls back to 0, which is fully transparent, so SRC_ATOP
                                // leaves the icon in its own colors.
                                cor = Color.parseColor("#" + oficinaTipoResponse.getCor());
                            } catch (Exception e) {
                                e.printStackTrace();
                                cor = 0;
                            }
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa, cor));

                            hashMapTipoOficinas.put(oficinaTipoResponse.getOficinaTipoId(), bitmapDescriptor);
                        }
                    }

                    //Marcadores default sem tipo
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa, Color.BLACK));
                    // Icon for workshops whose type id is null, matching the null group built
                    // below in hashMapOficinas.
                    hashMapTipoOficinas.put(null, bitmapDescriptor);

                    List<OficinaConsultaResponse> oficinas = object.getData().getOficinas();
                    if (oficinas != null) {

                        for (OficinaConsultaResponse oficinaResponse : oficinas) {
                            // Groups workshops by type id. Example: workshops a and b of type 2
                            // and c without a type give {2: [a, b], null: [c]}. Because the caches
                            // were cleared before the request, the groups hold only this reply.
                            List<OficinaConsultaResponse> oficinaList = hashMapOficinas.get(oficinaResponse.getOficinaTipoId());
                            if (oficinaList == null) {
                                oficinaList = new ArrayList<>();
                            }

                            oficinaList.add(oficinaResponse);
                            hashMapOficinas.put(oficinaResponse.getOficinaTipoId(), oficinaList);
                        }
                    }

                    // Drawing happens only after both maps are filled, because
                    // carregarOficinasPorTipo looks up icons by type id.
                    mostrarOficinas();

                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(object.getMessage().toString()) ? object.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                requestManager = null;
            }

            // An UnknownHostException cause gets the server-not-found message; any other cause, or
            // none, gets the generic error.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Log.e("RestRequestOficina", getString(R.string.log_erro_requisicao) + error.getMessage());

                if (error.getCause() != null) {
                    if (UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                    } else {
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                    }
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                requestManager = null;

                showProgress(false);
            }
        };

        // Detail listener; the workshop id it answers for came from the clicked marker's title.
        interfaceRestRequestOficinaDetalhe = new InterfaceRestRequest<OficinaDetalheResponse>() {
            @Override
            public void onResponse(GenericRestObject<OficinaDetalheResponse> object) {

                showProgress(false);

                if (object.getStatus() && object.getData() != null) {

                    // The adapter reads this field on showInfoWindow, so it must be set before the
                    // window is opened.
                    oficinaDetalheAtual = object.getData();
                    // The info window opens only now that oficinaDetalheAtual is set for this
                    // marker, when a reload has not dropped it meanwhile.
                    if (markerAtual != null) {
                        markerAtual.showInfoWindow();
                    }

                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(object.getMessage().toString()) ? object.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                requestManager = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Log.e("RestRequestOfic.Detalhe", getString(R.string.log_erro_requisicao) + error.getMessage());

                if (error.getCause() != null) {
                    if (UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                    } else {
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                    }
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                requestManager = null;

                showProgress(false);
            }
        };
    }

    // Decodes the resource and draws it onto a new ARGB_8888 bitmap of the same size through a
    // SRC_ATOP color filter. Each pixel keeps its alpha but takes the given color, so the icon
    // shape stays and only its color changes, while transparent pixels stay transparent. A new
    // bitmap is decoded on each call.
    private Bitmap changeBitmapColor(int sourceID, int color) {
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getActivity().getResources(), sourceID);

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint p = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        p.setColorFilter(filter);

        canvas.drawBitmap(sourceBitmap, 0, 0, p);

        return resultBitmap;
    }

    // googleMap.clear removes every marker, the user marker included, so all markers are added
    // again. Without a filter, only type ids that are keys of hashMapTipoOficinas are drawn, so
    // workshops whose type id is missing from the types list are not shown. With a filter, the
    // untyped group is drawn only if the filter list holds null.
    private void mostrarOficinas() {

        googleMap.clear();

        if (idTipoOficinaFiltro == null) {

            Set<Long> tipos = hashMapTipoOficinas.keySet();

            for (Long idTipoOficina : tipos) {
                // The null key (offices without a type) is drawn once, just below.
                if (idTipoOficina != null) {
                    carregarOficinasPorTipo(idTipoOficina);
                }
            }

            carregarOficinasPorTipo(null);

        } else {
            for (Long idTipoOficina : idTipoOficinaFiltro) {
                carregarOficinasPorTipo(idTipoOficina);
            }
        }

        //Marker de posição atual
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(changeBitmapColor(R.drawable.icone_marcador_mapa_usuario, Color.RED));
        // The user marker is added last, with the reserved title that the click and info window
        // handlers check for. Without a known position there is no user marker.
        if (posicaoUsuario != null) {
            googleMap.addMarker(new MarkerOptions().position(posicaoUsuario).title("Você").icon(bitmapDescriptor));
        }

    }

    // The marker title is the workshop id as text, which LoadOficinaDetalhes parses back with
    // Long.valueOf. The icon is looked up by the workshop's own type id, and a type with no
    // workshops draws nothing.
    private void carregarOficinasPorTipo(Long idTipoOficina) {
        List<OficinaConsultaResponse> oficinas = hashMapOficinas.get(idTipoOficina);

        if (oficinas != null) {
            for (OficinaConsultaResponse oficina : oficinas) {

                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(oficina.getLatitude(), oficina.getLongitude()))
                        .title(oficina.getOficinaId().toString())
                        .icon(hashMapTipoOficinas.get(oficina.getOficinaTipoId())));
            }
        }
    }

    // The result may be null; carregarOficinasWS and mostrarOficinas both check for that.
    private void carregarPosicaoAtual() {
        posicaoUsuario = GpsUtil.getLocationNovo(getActivity());
    }

    // Requests the details of the clicked workshop. onPreExecute runs on the main thread and
    // captures the marker title, and doInBackground builds and queues the request. The reply
    // arrives through interfaceRestRequestOficinaDetalhe, not through this task.
    class LoadOficinaDetalhes extends AsyncTask<Void, Void, Void> {

        /**
         * Copied on the main thread so the background step does not read markerAtual, which a
         * later click may replace.
         */
        private String markerTitle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
            markerTitle = markerAtual.getTitle();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SharedPreferences settings = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);
                String url = settings.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
                Param param = URLTFleet.stringToUrlTFleet(url);

                // Works because carregarOficinasPorTipo sets workshop titles from getOficinaId; a
                // title that is not a number throws here, and the catch below skips the request.
                Long oficinaId = Long.valueOf(markerTitle);
                // A local copy: a reply on the main thread may clear the field between these lines.
                RequestManager manager = RequestManager.getInstance(getActivity().getApplicationContext(), param.isHttps());
                requestManager = manager;
                manager.addToRequestQueue(RestRequest.call(getActivity().getApplicationContext(), param, EnumMetodoWS.WS_DETALHES_OFICINA, new OficinaDetalheRequest(oficinaId), interfaceRestRequestOficinaDetalhe), param.isHttps());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // The parameter shares the field's name, so this. is needed to store it. Returning true
    // consumes the click, so the map neither moves the camera nor opens the window itself: a
    // workshop window opens only once its details arrive, while the user marker's window opens at
    // once.
    @Override
    public boolean onMarkerClick(Marker markerAtual) {
        this.markerAtual = markerAtual;

        //se não for posição atual
        if (!markerAtual.getTitle().equals("Você")) {
            new LoadOficinaDetalhes().execute();
        } else {
            markerAtual.showInfoWindow();
        }

        return true;
    }
}
