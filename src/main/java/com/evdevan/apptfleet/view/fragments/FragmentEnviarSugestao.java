/*
 * Lets the user send a suggestion with email, sender, subject and message, filling and locking
 * email and sender from the stored login when present. onCreateView inflates the layout, then
 * wires the action button, builds the REST listener and reads the login. A click validates the
 * fields in order, shows a progress dialog and queues a WS_ENVIA_SUGESTAO request. The callbacks
 * close the progress dialog, report the result, and clear subject and message after a successful
 * send.
 */
package com.evdevan.apptfleet.view.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.utils.ValidadorUtil;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.request.EnviaSugestaoRequest;
import com.evdevan.apptfleet.vo.server.response.EnviaSugestaoResponse;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;

import java.net.UnknownHostException;

/**
 * Classe de tratamento da tela de envio de sugestão
 */
@SuppressWarnings("ALL")
public class FragmentEnviarSugestao extends Fragment implements View.OnClickListener {

    /**
     * Built once in createRestListener during setup, so it exists before any click can send.
     */
    private InterfaceRestRequest<EnviaSugestaoResponse> interfaceRestRequestSugestao;
    private View view;
    private Bundle savedInstanceState;

    private Button buttonAcao;
    private TextInputEditText editTextEmail;
    private TextInputEditText editTextDe;
    private TextInputEditText editTextAssunto;
    private TextInputEditText editTextMensagem;

    /**
     * A new dialog is created each time progress is shown; hiding dismisses only the latest one.
     */
    private ProgressDialog pDialog;

    /**
     * Stays null when there is no login or the login has no employee id, and is passed to the
     * request as it is.
     */
    private Long funcionarioId = null;
    /**
     * Assigned on each send and reset to null in both callbacks.
     */
    private RequestManager requestManager = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view must be stored before inicializar, since all component lookups go
        // through it.
        this.view = inflater.inflate(R.layout.fragment_enviar_sugestao, container, false);
        this.savedInstanceState = savedInstanceState;
        inicializar();
        // The casts need ActivityMain as host. With any other host the ClassCastException is
        // caught and printed, and the form still shows, without the toolbar changes.
        try {
            ((ActivityMain) getActivity()).mostrarButtonAcao(false);
            ((ActivityMain) getActivity()).mostrarFloatActionButton(false);
            ((ActivityMain) getActivity()).setToolbarTitle("SUGESTÕES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.view;
    }

    /**
     * Método inicial para captura de valores e eventos
     */
    private void inicializar() {
        mapearComponentesPadrao();
    }

    /**
     * Método com os componentes principais
     */
    private void mapearComponentesPadrao() {
        this.buttonAcao = view.findViewById(R.id.button_acao);
        // The button is looked up first, because setBotaoAcaoConfig does nothing while buttonAcao
        // is null.
        this.buttonAcao.setOnClickListener(this);

        setBotaoAcaoConfig("ENVIAR", R.drawable.icone_enviar_sugestao);

        createRestListener();

        editTextEmail = getFragmentView().findViewById(R.id.edit_text_email);
        editTextDe = getFragmentView().findViewById(R.id.edit_text_de);
        editTextAssunto = getFragmentView().findViewById(R.id.edit_text_assunto);
        editTextMensagem = getFragmentView().findViewById(R.id.edit_text_mensagem);

        // Both fields start editable and are locked only when the login supplies a non-empty
        // value. For example, a login with an email but an empty nickname locks the email and
        // leaves "De" for the user to fill.
        editTextEmail.setEnabled(true);
        editTextDe.setEnabled(true);

        Auth auth = TFleetSingleton.getInstance(getActivity().getApplicationContext()).getAuth();
        if (auth != null) {
            LoginResponse loginResponse = auth.getLogin();
            if (loginResponse != null) {
                if (!TextUtils.isEmpty(loginResponse.getEmail())) {
                    editTextEmail.setText(loginResponse.getEmail());
                    editTextEmail.setEnabled(false);
                }
                if (!TextUtils.isEmpty(loginResponse.getApelido())) {
                    editTextDe.setText(loginResponse.getApelido());
                    editTextDe.setEnabled(false);
                }
                this.funcionarioId = loginResponse.getFuncionarioId();
            }
        }

    }

    /**
     * Método para configurar o botão de ação
     * @param textoButton
     * @param icone
     */
    public void setBotaoAcaoConfig(String textoButton, @DrawableRes int icone) {
        setBotaoAcaoConfig(textoButton, icone, View.VISIBLE);
    }

    public void setBotaoAcaoConfig(String textoButton, @DrawableRes int icone, int visibilidade) {
        // Safe to call before the view is mapped; it is then a no-op.
        if (this.buttonAcao != null){
            this.buttonAcao.setVisibility(visibilidade);
            this.buttonAcao.setText(textoButton);
            // The icon goes on the left side of the text, and the other three sides get none.
            this.buttonAcao.setCompoundDrawablesWithIntrinsicBounds(icone,0,0,0);
        }
    }

    public View getFragmentView() {
        return this.view;
    }

    @Override
    public void onClick(View v) {
        String email = editTextEmail.getText().toString();
        String de = editTextDe.getText().toString();
        String assunto = editTextAssunto.getText().toString();
        String mensagem = editTextMensagem.getText().toString();

        // Checks run in a fixed order: email, sender, subject, message. The first failing field
        // gets the error and the method returns, so at most one error is set per click.
        if (TextUtils.isEmpty(email)) {
            editTextEmail.setError("Por favor, preencha o email!");
            return;
        } else if (!ValidadorUtil.isValidEmail(email)) {
            editTextEmail.setError("Por favor, preencha com um email válido!");
            return;
        }

        if (TextUtils.isEmpty(de)) {
            editTextDe.setError("Por favor, preencha o remetente!");
            return;
        }

        if (TextUtils.isEmpty(assunto)) {
            editTextAssunto.setError("Por favor, preencha o assunto!");
            return;
        }

        if (TextUtils.isEmpty(mensagem)) {
            editTextMensagem.setError("Por favor, preencha a mensagem!");
            return;
        }

        // Hidden again by whichever callback fires.
        showProgress(true);
        // The server URL is read from private shared preferences and parsed into a Param, whose
        // isHttps value chooses both the RequestManager instance and its queue.
        Param param = URLTFleet.stringToUrlTFleet(
                getActivity()
                        .getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE)
                        .getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "")
        );
        requestManager = RequestManager.getInstance(getActivity().getApplicationContext(), param.isHttps());
        requestManager.addToRequestQueue(
                RestRequest.call(
                        getActivity().getApplicationContext(),
                        param,
                        EnumMetodoWS.WS_ENVIA_SUGESTAO,
                        new EnviaSugestaoRequest(funcionarioId, email, assunto, mensagem),
                        interfaceRestRequestSugestao
                ),
                param.isHttps()
        );
    }

    /**
     * Email and sender are kept, since they may be locked values taken from the login.
     */
    private void limparCampos() {
        editTextAssunto.setText("");
        editTextMensagem.setText("");
    }

    /**
     * Método para tratar o retorno dos dados
     */
    private void createRestListener() {
        interfaceRestRequestSugestao = new InterfaceRestRequest<EnviaSugestaoResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("RestRequestSugestao", getString(R.string.log_erro_requisicao) + error.getMessage());
                // The not-found text is used when the cause's class is UnknownHostException or a
                // subclass of it. No cause, or any other cause, gives the generic text.
                if ((error.getCause() != null) && (UnknownHostException.class.isAssignableFrom(error.getCause().getClass()))) {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                // Cleared before hiding progress so that the next click starts from a clean state.
                requestManager = null;
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<EnviaSugestaoResponse> response) {
                // The result dialog is shown for both outcomes, with the server's message or the
                // generic error text when the message is empty. Only a true status clears the
                // form.
                showProgress(false);
                DialogUtil.getOkAlertDialog(
                        getActivity(),
                        "Envio de Sugestão",
                        !TextUtils.isEmpty(response.getMessage()) ?
                                response.getMessage() :
                                getString(R.string.erro_nao_foi_possivel)
                ).show();
                if (response.getStatus()) {
                    limparCampos();
                }
                requestManager = null;
            }
        };
    }

    /**
     * Método que irá mostrar o Dialog de Progress da tela
     * @param show
     */
    public void showProgress(boolean show, String message) {
        if (show) {
            // Not cancelable, so the user waits for a callback to dismiss it. The message is
            // parsed as HTML.
            pDialog = new ProgressDialog(getActivity());

            pDialog.setMessage(Html.fromHtml(message));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        } else {
            if (pDialog != null)
                pDialog.dismiss();
        }
    }

    /**
     * Método que irá mostrar o Dialog de Progress da tela
     * @param show
     */
    public void showProgress(boolean show) {
        // Default message in HTML, with a bold first line.
        showProgress(show, "<b>Buscando</b><br/>Carregando Dados...");
    }
}
