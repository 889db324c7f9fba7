/*
 * Builds the main menu screen: four fixed buttons that each ask the host ActivityMain to open a
 * screen, plus a horizontal list of the modules available to the logged-in user, tracked by an
 * indicator. mapearComponentes finds the views and then waits for the first layout pass, because
 * the module items are sized from the measured width of buttonAtendimento. Only then does
 * configurarMenusDinamicos fill the list, or hide it and change the layout weights when the login
 * has no modules. fimCreateView shows the app version name read from TFleetSingleton.
 */
package com.evdevan.apptfleet.view.fragments;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.EnumMenu;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.adapters.AdapterMenu;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Auth;

public class FragmentMenu extends GenericFragment implements InterfaceFragment {

    /**
     * Its weight sum is changed to 1.6 when there are no modules, so its children's layout weights
     * are measured against that value.
     */
    LinearLayout menuPrincipal;
    LinearLayout buttonAtendimento;
    LinearLayout buttonColetaKm;
    LinearLayout buttonLocalizarOficinas;
    LinearLayout buttonHistorico;

    /**
     * Horizontal list of available modules; it is hidden together with its indicator when there
     * are none.
     */
    RecyclerView menusDinamicos;
    RecyclerViewIndicator recyclerViewIndicator;

    private TextView textViewNomeVersaoApp;

    public FragmentMenu() {
        super(R.layout.fragment_menu);
    }

    @Override
    public void mapearComponentes() {
        //Componentes
        menuPrincipal = (LinearLayout) getFragmentView().findViewById(R.id.menu_principal);
        buttonAtendimento = (LinearLayout) getFragmentView().findViewById(R.id.button_atendimento);
        buttonColetaKm = (LinearLayout) getFragmentView().findViewById(R.id.button_coleta_km);
        buttonLocalizarOficinas = (LinearLayout) getFragmentView().findViewById(R.id.button_localizar_oficinas);
        buttonHistorico = (LinearLayout) getFragmentView().findViewById(R.id.button_historico);
        menusDinamicos = (RecyclerView) getFragmentView().findViewById(R.id.menus_dinamicos_principal);
        recyclerViewIndicator = (RecyclerViewIndicator) getFragmentView().findViewById(R.id.menus_dinamicos_indicator_principal);

        textViewNomeVersaoApp = (TextView) getFragmentView().findViewById(R.id.text_view_nome_versao_app);

        //Resgatando o widht do botao
        buttonAtendimento.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout callback, so
                        // configurarMenusDinamicos runs once per registration; without this, every
                        // later layout pass would add another adapter and another item decoration.
                        // Below API 16 (JELLY_BEAN) the older method name is used, since the newer
                        // one does not exist there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonAtendimento.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            buttonAtendimento.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        //Largura do botao somada ao espacamento (26)
                        configurarMenusDinamicos(buttonAtendimento.getWidth() + 26);
                    }

                });

    }

    /**
     * larguraBotao is the measured button width plus 26 px of spacing, e.g. a 300 px button gives
     * 326, which AdapterMenu receives as the item width. It must be called after layout, because
     * getWidth() returns 0 before the view is measured.
     */
    private void configurarMenusDinamicos(int larguraBotao) {
        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();

        //Verifica se existe modulos disponiveis
        if (auth.getLogin().getModulosDisponiveis().isEmpty()) {
            //Removendo menus dinamicos e indicador
            menusDinamicos.setVisibility(View.GONE);
            // With the list and indicator gone, the weight sum below is changed so the fixed
            // buttons are laid out without them.
            recyclerViewIndicator.setVisibility(View.GONE);

            //Alterando o layout para ficar responsivo na largura
            menuPrincipal.setWeightSum(1.6f);
        } else {
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            menusDinamicos.setLayoutManager(layoutManager);
            // Each module in the login's list becomes one item, sized from larguraBotao.
            menusDinamicos.setAdapter(new AdapterMenu(getActivity(), auth.getLogin().getModulosDisponiveis(), larguraBotao));
            menusDinamicos.getAdapter().notifyDataSetChanged();

            //Configurando o espaco interno entre os itens
            menusDinamicos.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 20 px below every item; RecyclerView resets outRect to 0 before this
                    // call, so the other sides get no offset.
                    outRect.bottom = 20;
                }
            });

            //Configurando o indicador de itens
            recyclerViewIndicator.setRecyclerView(menusDinamicos);
            // Forces the indicator to recount after the adapter is attached, so it reflects the
            // module count.
            recyclerViewIndicator.forceUpdateItemCount();
        }
    }

    @Override
    public void mapearAcoesComponentes() {
        buttonAtendimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the host to ActivityMain, so this fragment must be hosted by that activity
                // or the click throws ClassCastException; the other three buttons follow the same
                // pattern with a different EnumMenu value.
                ActivityMain activity = (ActivityMain) FragmentMenu.this.getActivity();
                activity.abrirTela(true, EnumMenu.MENU_ATENDIMENTO);
            }
        });

        //Coleta de km
        buttonColetaKm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain activity = (ActivityMain) FragmentMenu.this.getActivity();
                activity.abrirTela(true, EnumMenu.MENU_COLETA_KM);
            }
        });

        //Localizar oficinas
        buttonLocalizarOficinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain activity = (ActivityMain) FragmentMenu.this.getActivity();
                activity.abrirTela(true, EnumMenu.MENU_LOCALIZAR_OFICINAS);
            }
        });

        //Abrir historico
        buttonHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain activity = (ActivityMain) FragmentMenu.this.getActivity();
                activity.abrirTela(true, EnumMenu.MENU_HISTORICO);
            }
        });
    }

    @Override
    public void fimCreateView() {
        setTitulo(" ");
        textViewNomeVersaoApp.setText(TFleetSingleton.getInstance(getActivity()).getNomeVersaoApp());
    }

    /**
     * Does nothing: each button is handled by its own listener, set in mapearAcoesComponentes.
     */
    @Override
    public void acaoOnClick(View view) {

    }


}
