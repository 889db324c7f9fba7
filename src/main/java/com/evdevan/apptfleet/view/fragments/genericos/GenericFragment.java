/*
 * Abstract base for the app's screen fragments. onCreateView inflates the layout id given to the
 * constructor and adds a hidden progress bar to the container. It then runs the shared setup,
 * followed by the subclass hooks mapearComponentes, mapearAcoesComponentes and fimCreateView, in
 * that order. The setup looks up the host activity's floating action menu and action button, and
 * clicks on that button reach the subclass through onClick and acaoOnClick. On every start the
 * keyboard is hidden and the drawer's module submenu is rebuilt from the logged-in user's modules.
 * One stored ProgressDialog is shared by the showProgress variants, hideProgress and onStop.
 */
package com.evdevan.apptfleet.view.fragments.genericos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.EnumMenu;
import com.evdevan.apptfleet.view.ActivityMain;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;

/**
 * Implements InterfaceFragment, so each subclass must supply the four hooks that onCreateView and
 * onClick call.
 */
public abstract class GenericFragment extends Fragment implements View.OnClickListener, InterfaceFragment {

    /**
     * Root view inflated from fragmentResourceId; it is returned by onCreateView and padded by the
     * action-button runnable.
     */
    private View fragmentView;
    private FloatingActionMenu floatActionMenu;
    private Button buttonAcao;
    /**
     * The progress dialog currently stored, or null when hideProgress, onStop or
     * showProgress(false) has cleared it.
     */
    private ProgressDialog pDialog;
    /**
     * Created hidden and added to the container; nothing in this class makes it visible.
     */
    private ProgressBar progressBar;
    /**
     * Layout resource to inflate; it stays 0 when the no-argument constructor is used.
     */
    private int fragmentResourceId;
    /**
     * Bundle passed to onCreateView, exposed to subclasses through getSavedInstanceState; it is
     * null on a first creation.
     */
    private Bundle savedInstanceState;

    public GenericFragment() {
    }

    public GenericFragment(int fragmentResourceId) {
        this.fragmentResourceId = fragmentResourceId;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the container adds the returned view itself.
        fragmentView = inflater.inflate(fragmentResourceId, container, false);
        this.savedInstanceState = savedInstanceState;

        // Built with the application context, not the activity.
        progressBar = new ProgressBar(getActivity().getApplicationContext());
        progressBar.setVisibility(View.GONE);

        // container is null when the fragment has no parent view, and then the bar is not added
        // anywhere.
        if (null != container) {
            container.addView(progressBar);
        }
        // inicializar must come before fimCreateView, since it finds the activity views and runs
        // the subclass mapping hooks that fimCreateView may rely on.
        inicializar();
        fimCreateView();
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getView is the view returned by onCreateView, and its window token is used to close any
        // open keyboard.
        fecharOTecladoParaAs(Arrays.asList(getView()));

        // Runs on every start, so the drawer's module list follows the current login each time the
        // fragment becomes visible.
        atualizarNavigationMenu();
    }

    /**
     * Acts only when the host is ActivityMain; otherwise the drawer is left as it is.
     */
    private void atualizarNavigationMenu() {
        if(getActivity() instanceof ActivityMain) {
            ActivityMain activityMain = (ActivityMain)getActivity();
            NavigationView navigationView = (NavigationView) activityMain.findViewById(R.id.nav_view);

            // Removes every item from position 9 onward, meaning the submenu added on a previous
            // start. The loop ends when getItem throws because nothing is left there. Items 0
            // to 8 are kept.
            boolean temSubMenu = true;
            while (temSubMenu) {
                try {
                    // The same index is read each time because every removal shifts the next item
                    // into that slot.
                    int subMenuId = navigationView.getMenu().getItem(EnumMenu.MENU_MODULO.getIndice()).getItemId();
                    navigationView.getMenu().removeItem(subMenuId);
                } catch (Exception ex) {
                    temSubMenu = false;
                }
            }

            addSubmenus(navigationView);
        }
    }

    /**
     * With no available modules, the method returns before creating the submenu, so the drawer
     * ends just before the MENU_MODULO index.
     */
    private void addSubmenus(NavigationView navigationView) {
        List<String> modulosDisponiveis = TFleetSingleton.getInstance(getContext()).getAuth().getLogin().getModulosDisponiveis();

        if (modulosDisponiveis.isEmpty()) {
            return;
        }

        SubMenu alertas = navigationView.getMenu().addSubMenu(getResources().getString(R.string.menu_alerta));

        for (String modulo : modulosDisponiveis) {
            MenuItem moduloMenu = alertas.add(modulo);
            moduloMenu.setCheckable(true);

            // The theme-aware getDrawable overload exists from API 21; older versions fall back to
            // the single-argument one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                moduloMenu.setIcon(getResources().getDrawable(verificarTipoImagem(modulo), getContext().getTheme()));
            } else {
                moduloMenu.setIcon(getResources().getDrawable(verificarTipoImagem(modulo)));
            }
        }
    }

    /**
     * Picks an icon by keyword. For example, "Ordem de Serviço" normalizes to "ordem de serviço"
     * without the accent, matches "ordem", and gets the build icon. A name with no match gets the
     * arrow icon.
     */
    private int verificarTipoImagem(String modulo) {
        // NFD splits an accented letter into a base letter plus a combining mark, and dropping
        // non-ASCII removes the mark, so "Veículo" becomes "veiculo" before lowercasing.
        String moduloNormalizado = Normalizer.normalize(modulo, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        // Checks run in this order and the first match wins, so a name containing both "veiculo"
        // and "compra" gets the car icon.
        if(moduloNormalizado.contains("veiculo")) {
            return R.drawable.baseline_directions_car_white_48;
        } else if(moduloNormalizado.contains("compra")) {
            return R.drawable.baseline_shopping_cart_white_48;
        } else if(moduloNormalizado.contains("infrac")) {
            return R.drawable.file_account;
        } else if(moduloNormalizado.contains("ordem") || moduloNormalizado.contains("servico")) {
            return R.drawable.baseline_build_white_48;
        } else if(moduloNormalizado.contains("documentac")) {
            return R.drawable.baseline_description_white_48;
        } else {
            return R.drawable.baseline_arrow_forward_ios_white_48;
        }
    }

    /**
     * Any failure, such as a host that is not ActivityMain or no host at all, is printed and
     * ignored, and the title is left unchanged.
     */
    public void setTitulo(String titulo) {
        try {
            ((ActivityMain) getActivity()).setToolbarTitle(titulo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default views are found and the floating menu is emptied before the subclass maps its
     * own views, so buttons a subclass adds in its hooks survive the clear.
     */
    private void inicializar() {
        mapearComponentesPadrao();
        clearFloatingButton();
        mapearComponentes();
        mapearAcoesComponentes();
    }

    /**
     * Views are looked up in the host activity, not the fragment layout, so every fragment shown
     * in that activity shares them.
     */
    private void mapearComponentesPadrao() {
        //Botão de ação padrão.
        floatActionMenu = (FloatingActionMenu) getActivity().findViewById(R.id.float_action_button);
        // The activity layout must contain float_action_button, because this call has no null
        // check, unlike the action button below.
        floatActionMenu.setClosedOnTouchOutside(true);

        buttonAcao = (Button) getActivity().findViewById(R.id.button_acao);
        if (buttonAcao != null) {
            // post defers the work until after layout, when getMeasuredHeight holds a real value.
            buttonAcao.post(new Runnable() {
                @Override
                public void run() {
                    int height = buttonAcao.getMeasuredHeight();
                    // Bottom padding becomes the button height plus twice the current bottom
                    // padding, but only when the height is measured and this class's EnumMenu
                    // entry shows the button. For example, height 48 and padding 8 give 48 + 16 =
                    // 64.
                    if (height > 0 && EnumMenu.getEnumMenuByClass(GenericFragment.this.getClass()).isMostraButtonAcao()) {
                        getFragmentView().setPadding(getFragmentView().getPaddingLeft(), getFragmentView().getPaddingTop(),
                                getFragmentView().getPaddingRight(), (height + (getFragmentView().getPaddingBottom() * 2)));
                    } else {
                        // Otherwise the padding is set to its current values, which leaves it
                        // unchanged.
                        getFragmentView().setPadding(getFragmentView().getPaddingLeft(), getFragmentView().getPaddingTop(),
                                getFragmentView().getPaddingRight(), getFragmentView().getPaddingBottom());
                    }
                }
            });
            // The fragment registers itself as the listener, so the last fragment created takes
            // over the shared button's clicks.
            buttonAcao.setOnClickListener(this);
        }
    }

    public void setBotaoAcaoConfig(String texto, @DrawableRes int idIcone) {
        setBotaoAcaoConfig(texto, idIcone, View.VISIBLE);
    }

    /**
     * Does nothing if the activity has no action button. The icon goes on the left and the other
     * three sides are cleared.
     */
    public void setBotaoAcaoConfig(String texto, @DrawableRes int idIcone, int visibilidade) {
        if (null != buttonAcao) {
            buttonAcao.setVisibility(visibilidade);
            buttonAcao.setText(texto);
            buttonAcao.setCompoundDrawablesWithIntrinsicBounds(idIcone, 0, 0, 0);
        }
    }

    /**
     * Recupera a view do fragmento por completo.
     */
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * floatActionMenu is found in onCreateView, so these methods need the view to have been
     * created first.
     */
    public void addFloatingButton(FloatingActionButton floatActionButton) {
        floatActionMenu.addMenuButton(floatActionButton);
    }

    public void addFloatingButton(FloatingActionButton floatActionButton, int position) {
        floatActionMenu.addMenuButton(floatActionButton, position);
    }

    /**
     * Called from inicializar, so each new fragment starts with an empty floating menu instead of
     * the previous fragment's buttons.
     */
    public void clearFloatingButton() {
        if (floatActionMenu != null) {
            floatActionMenu.removeAllMenuButtons();
        }
    }

    public FloatingActionMenu getFloatActionMenu() {
        return floatActionMenu;
    }

    public Button getButtonAcao() {
        return buttonAcao;
    }

    /**
     * Responsável por chamar o método de ação de cada botão acionado na tela.
     */
    @Override
    public void onClick(View v) {
        acaoOnClick(v);
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    /**
     * Builds a button in the app's normal, pressed and ripple colours; it appears only after it is
     * passed to addFloatingButton.
     */
    public FloatingActionButton createFloatActionButton(String titulo, @DrawableRes int drawableRes) {
        FloatingActionButton novoFloatActionButton = new FloatingActionButton(getActivity());
        novoFloatActionButton.setLabelText(titulo);
        novoFloatActionButton.setImageResource(drawableRes);
        novoFloatActionButton.setColorNormalResId(R.color.colorButton);
        novoFloatActionButton.setColorPressedResId(R.color.colorButtonPressed);
        novoFloatActionButton.setColorRippleResId(R.color.colorButtonRipple);

        return novoFloatActionButton;
    }

    /**
     * With show false, the stored dialog is dismissed and cleared, and nothing happens when none
     * is stored.
     */
    public void showProgress(boolean show, String message) {
        if (show) {
            // Each call builds a new dialog and replaces the stored reference, closing the one it
            // held. The message is parsed as HTML, and the user cannot dismiss it.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(Html.fromHtml(message));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Exceptions from show are printed and ignored, and pDialog still holds the new
            // dialog.
            try {
                pDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

    }

    /**
     * Utiliza a janela custom com a opção do usuário cancelar.
     *
     * @param listener Responsável por obter a cancelação do usuário.
     */
    public void showProgress(DialogInterface.OnCancelListener listener) {
        // This overwrites pDialog directly with a fixed-message dialog. Cancelling it calls
        // listener, and the reference stays until hideProgress or onStop clears it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(Html.fromHtml("<b>Buscando</b><br/>Carregando Dados..."));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(listener);
        pDialog.show();
    }

    /**
     * Same effect as showProgress(false); it does nothing when no dialog is stored.
     */
    public void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the fragment stops, so it does not stay over a screen that is no
        // longer visible.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Chama a progressDialog de aguarde.
     */
    public void showProgress(boolean show) {
        showProgress(show, "<b>Buscando</b><br/>Carregando Dados...");
    }

    /**
     * Fecha o teclado.
     *
     * @param views Lista de componentes que estava aberto/focado o teclado.
     */
    public void fecharOTecladoParaAs(List<? extends View> views) {
        // For each view, the input method service closes the keyboard of the window the view is
        // attached to.
        for (View view : views) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * Impossibilita o usuário de escrever em determinado componentes.
     */
    public void naoPodeEditarAs(List<? extends View> views) {
        for (View view : views) {
            // Clearing both flags stops the view from taking focus by key or by touch, so an
            // EditText cannot be typed into, while its text is kept.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
    }

    /**
     * Verifica quais são os componentes de texto obrigatórios.
     *
     * @return Verdadeiro se houver pelo menos um componente de texto obrigatório vazio.
     */
    public boolean verificarEditTextObrigatorios(List<? extends EditText> edts) {
        // Every field is checked without stopping at the first empty one, so all empty fields show
        // their error in a single pass.
        boolean temPendentes = false;
        for (EditText e : edts) {
            // Only emptiness is tested, so a field holding just a space counts as filled.
            if (e.getText().toString() == null || e.getText().toString().isEmpty()) {
                TextInputLayout textInputLayout = null;
                // The error goes on a TextInputLayout two parents up when there is one, named by
                // its hint; otherwise it goes on the EditText, named by the EditText's own hint.
                if (e.getParent().getParent() instanceof TextInputLayout) {
                    textInputLayout = (TextInputLayout) e.getParent().getParent();
                    textInputLayout.setError(String.format(getString(R.string.required_field), textInputLayout.getHint().toString()));
                }
                if (null == textInputLayout) {
                    e.setError(String.format(getString(R.string.required_field), e.getHint().toString()));
                }
                temPendentes = true;
            } else {
                // Filled fields have any earlier error cleared on both the layout and the
                // EditText.
                if (e.getParent().getParent() instanceof TextInputLayout) {
                    ((TextInputLayout) e.getParent().getParent()).setError(null);
                }
                e.setError(null);
            }
        }

        return temPendentes;
    }

    /**
     * Requires the activity's action button. It disables the button and greys it; enableButton
     * restores the colorButton background.
     */
    public void disabledButton() {
        getButtonAcao().setEnabled(false);
        getButtonAcao().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorDisabled));
    }

    public void enableButton() {
        getButtonAcao().setEnabled(true);
        getButtonAcao().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorButton));
    }
}
