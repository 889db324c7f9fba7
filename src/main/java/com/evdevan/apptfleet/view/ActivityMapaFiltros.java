/*
 * Shows a distance slider and a checklist of workshop types, then returns the user's choices to
 * the calling activity. onCreate finds the views and wires the listeners before carregarBundle
 * reads the incoming distance and the JSON type list, so the widgets exist by the time they are
 * filled. carregarFiltrosDinamicos puts two synthetic rows at the top of the list and hands that
 * same list object to AdapterOficina. Checkbox changes and removals made through the adapter
 * therefore show up in listaTipoOficina. The search button strips those two rows, reads the
 * highlight flag and the selected ids, and sends everything back with RESULT_OK.
 */
package com.evdevan.apptfleet.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.utils.JsonUtil;
import com.evdevan.apptfleet.view.adapters.AdapterOficina;
import com.evdevan.apptfleet.vo.server.response.OficinaTipoResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMapaFiltros extends AppCompatActivity {
        private SeekBar seekBarDistancia;
        private TextView textViewDistancia;
        private RecyclerView recyclerViewFiltros;
        private RecyclerView.LayoutManager mLayoutManager;
        private Button buttonBuscar;
        private AdapterOficina adapterOficina;

        private HashMap<Long, View> hashMapTipoOficina = new HashMap<>();
        /**
         * Replaced in carregarBundle by the deserialized list. After updateList runs, this is the
         * very list the adapter edits.
         */
        private ArrayList<OficinaTipoResponse> listaTipoOficina = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_filtro);

        inicializar();
        carregarBundle();
    }


    private void inicializar() {
        mapearComponentes();
        mapearAcoesComponentes();


    }

    private void carregarBundle() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the "distancia" extra is absent, so the slider then starts at
        // zero.
        Integer distanciaSelecionada = bundle.getInt("distancia");
        seekBarDistancia.setProgress(distanciaSelecionada);
        textViewDistancia.setText(String.valueOf(distanciaSelecionada));
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON becomes a
        // list of OficinaTipoResponse instead of a list of untyped maps.
        Type type = new TypeToken<ArrayList<OficinaTipoResponse>>() {}.getType();
        listaTipoOficina = JsonUtil.fromJson(bundle.getString("listaTipoOficina"), type);
        carregarFiltrosDinamicos();


    }

    private void carregarFiltrosDinamicos() {
        // Covers a null result from the list extra, so the two synthetic rows can still be
        // inserted.
        if(listaTipoOficina==null){
            listaTipoOficina = new ArrayList<>();
        }

        mLayoutManager = new LinearLayoutManager(this);
        recyclerViewFiltros.setLayoutManager(mLayoutManager);
        adapterOficina = new AdapterOficina();
        recyclerViewFiltros.setAdapter(adapterOficina);

        // Id -1 marks the select-all row and starts checked. AdapterOficina picks its icon by this
        // id and attaches the select-all behaviour by this exact name.
        OficinaTipoResponse oficinaTodos = new OficinaTipoResponse();
        oficinaTodos.setOficinaTipoId(-1L);
        oficinaTodos.setCor("000000");
        oficinaTodos.setNome("Selecionar Todos");
        oficinaTodos.setItemSelecionado(true);
        listaTipoOficina.add(0,oficinaTodos);

        // Id 0 marks the highlight row, always placed at index 1. The search button depends on
        // that position to read somenteDestaque.
        OficinaTipoResponse destaque = new OficinaTipoResponse();
        destaque.setOficinaTipoId(0L);
        destaque.setCor("000000");
        destaque.setNome("Destaque");
        destaque.setItemSelecionado(false);
        listaTipoOficina.add(1,destaque);

        adapterOficina.updateList(listaTipoOficina);
    }

    private void mapearComponentes() {
        textViewDistancia = findViewById(R.id.text_view_distancia);
        seekBarDistancia = findViewById(R.id.seekbar_distancia);
        recyclerViewFiltros = findViewById(R.id.recycler_view_filtros);
        buttonBuscar = findViewById(R.id.button_buscar);
    }

    private void mapearAcoesComponentes() {
        seekBarDistancia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int distanciaSelecionada, boolean b) {
                textViewDistancia.setText(String.valueOf(distanciaSelecionada));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent returnIntent = new Intent();
                int distanciaSelecionada = seekBarDistancia.getProgress();
                returnIntent.putExtra("distanciaSelecionada",distanciaSelecionada);

                //INSERIR A LISTA DE FILTROS
                //removendo posicao
                adapterOficina.removeItem(0);
                // The removeItem(0) just above drops the select-all row, so index 0 now holds the
                // highlight row. Its checkbox becomes somenteDestaque before that row is removed
                // too.
                boolean somenteDestaque = adapterOficina.getItem(0).isItemSelecionado();
                returnIntent.putExtra("somenteDestaque",somenteDestaque);

                adapterOficina.removeItem(0);
                // What remains are only the server-sent types. The ids of the checked ones go back
                // as a JSON array; for example, checked rows with ids 3 and 7 give [3,7]. The
                // extra is left out when no types remain.
                List<OficinaTipoResponse> listFiltros = adapterOficina.getData();
                if(listFiltros != null && !listFiltros.isEmpty()){
                    ArrayList<Long> idTipoOficinaFiltro = new ArrayList<>();
                    for (OficinaTipoResponse oficinaTipoResponse : listFiltros){
                        if(oficinaTipoResponse.isItemSelecionado()){
                            idTipoOficinaFiltro.add(oficinaTipoResponse.getOficinaTipoId());
                        }
                    }
                    returnIntent.putExtra("idTipoOficinaFiltro", JsonUtil.toJson(idTipoOficinaFiltro));

                }

                //envia lista de tipo de oficinas atualizadas
                returnIntent.putExtra("listaTipoOficina", JsonUtil.toJson(listaTipoOficina));

                // The adapter list is listaTipoOficina itself, so the list serialized just above
                // already lacks the two synthetic rows and carries the current selections.
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

    }
}
