/*
 * Records the vehicle's current odometer reading. It sends the plate and the entered km to the
 * server and shows the previously recorded km as a reference. While the fields are being mapped,
 * it also requests alerts for module "C" and shows any returned alert in a dialog. The COLETAR
 * action checks the "alterar_coleta" permission, validates the km and sends the reading. When the
 * server answers with the odometer code, it asks the user to confirm and resends the same reading
 * flagged as confirmed. kmAtual is shared between the first send, the confirmation resend and the
 * success handling. requestManager is set whenever a request is queued and set back to null in
 * every response and error path.
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.TFleetSingleton;
import com.evdevan.apptfleet.props.AplicacaoProps;
import com.evdevan.apptfleet.props.EnumCodRetornoWS;
import com.evdevan.apptfleet.props.EnumMetodoWS;
import com.evdevan.apptfleet.props.Param;
import com.evdevan.apptfleet.props.URLTFleet;
import com.evdevan.apptfleet.rest.RequestManager;
import com.evdevan.apptfleet.rest.genericos.GenericRestObject;
import com.evdevan.apptfleet.rest.genericos.InterfaceRestRequest;
import com.evdevan.apptfleet.rest.genericos.RestRequest;
import com.evdevan.apptfleet.utils.DialogUtil;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.request.AlertaRequest;
import com.evdevan.apptfleet.vo.server.request.ColetaRequest;
import com.evdevan.apptfleet.vo.server.response.AlertaResponse;
import com.evdevan.apptfleet.vo.server.response.ColetaResponse;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;

import java.net.UnknownHostException;

public class FragmentColetaKm extends GenericFragment implements InterfaceFragment {

    /**
     * Reading being sent. It is kept after a failed or odometer-flagged response so the
     * confirmation resend can reuse it, and cleared only after a successful response.
     */
    private Long kmAtual;
    /**
     * Last accepted reading, shown in the "previous km" field. It is taken from the login data and
     * then replaced by each successful collection.
     */
    private Long kmAnterior;
    /**
     * Plate from the login data. It stays null if the login has none, and is sent with every
     * collection request.
     */
    private String placa;
    private TextInputEditText editTextKmAnterior;
    private TextInputEditText editTextKmAtual;
    private InterfaceRestRequest<ColetaResponse> interfaceRestRequestColeta;
    private RequestManager requestManager = null;
    /**
     * Holds the data of the last successful alerts response.
     */
    private AlertaResponse alertaResponse;

    public FragmentColetaKm() {
        super(R.layout.fragment_coleta_km);
    }

    @Override
    public void mapearComponentes() {
        // The alerts request goes out before the collection callback is built and before the km
        // fields are looked up.
        chamaUrlAlertaColeta();
        createRestListener();
        editTextKmAnterior = (TextInputEditText) getFragmentView().findViewById(R.id.edit_text_km_anterior);
        editTextKmAtual = (TextInputEditText) getFragmentView().findViewById(R.id.edit_text_km_atual);

    }

    @Override
    public void mapearAcoesComponentes() {

    }

    @Override
    public void acaoOnClick(View v) {
        // Permission means a non-null, non-empty map whose values, not its keys, include
        // "alterar_coleta".
        if(TFleetSingleton.getPermissoes() != null &&
                TFleetSingleton.getPermissoes().size() > 0 &&
                TFleetSingleton.getPermissoes().containsValue("alterar_coleta")) {
            // isDigitsOnly rejects empty text, "-5" and "12.5", so only unsigned whole numbers get
            // past this check.
            if (TextUtils.isEmpty(editTextKmAtual.getText()) || !TextUtils.isDigitsOnly(editTextKmAtual.getText())) {
                DialogUtil.getOkAlertDialog(getActivity(), "Favor preencher corretamente o Km Atual!").show();
            } else {
                try {
                    // Digits-only text can still overflow a long. For example,
                    // "99999999999999999999" passes the check above, but Long.valueOf throws here,
                    // and the same warning is shown.
                    kmAtual = Long.valueOf(editTextKmAtual.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtil.getOkAlertDialog(getActivity(), "Favor preencher corretamente o Km Atual!").show();
                    return;
                }
                showProgress(true);
                Param param = URLTFleet.stringToUrlTFleet(getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));
                requestManager = RequestManager.getInstance(getActivity().getApplicationContext(), param.isHttps());
                // The first send uses false as the last ColetaRequest argument. The confirmation
                // resend below uses true.
                RestRequest restRequest = RestRequest.call(getActivity().getApplicationContext(), param, EnumMetodoWS.WS_COLETAR_KM,
                        new ColetaRequest(placa, kmAtual, false), interfaceRestRequestColeta);
                requestManager.addToRequestQueue(restRequest, param.isHttps());
            }
        }else{
            TFleetSingleton.getInstance(getActivity().getApplicationContext());
            TFleetSingleton.mostrarMensagem(getString(R.string.sem_permissao_alterar_coleta), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void fimCreateView() {
        setTitulo("Coleta KM");
        setBotaoAcaoConfig("COLETAR", R.drawable.icone_km);

        Auth auth = TFleetSingleton.getInstance(getActivity().getApplicationContext()).getAuth();
        if (auth != null && auth.getLogin() != null) {
            LoginResponse loginResponse = auth.getLogin();
            // When the login has a km reading, it fills the previous-km field. When it has none,
            // that field is enabled for input instead.
            if (loginResponse.getKmAtual() != null) {
                kmAnterior = loginResponse.getKmAtual();
                editTextKmAnterior.setText(String.valueOf(kmAnterior));
            } else {
                editTextKmAnterior.setEnabled(true);
            }
            if (loginResponse.getPlaca() != null) {
                placa = loginResponse.getPlaca();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Login não encontrado!", Toast.LENGTH_SHORT).show();
        }
    }

    private void createRestListener() {
        interfaceRestRequestColeta = new InterfaceRestRequest<ColetaResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The screen was left while the request was pending: nothing is left to show.
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }

                // This point is reached only while the fragment is still attached, so getString
                // and the messages can use the activity.
                Log.e("RestRequestColeta", getString(R.string.log_erro_requisicao) + error.getMessage());
                // isAssignableFrom is true when the cause's class is UnknownHostException or any
                // subclass of it, so a plain IOException cause does not take this branch.
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext());
                    TFleetSingleton.mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity().getApplicationContext());
                    TFleetSingleton.mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;

                // The progress is hidden after the error message has been shown.
                showProgress(false);
            }

            @Override
            public void onResponse(GenericRestObject<ColetaResponse> response) {
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }
                // The progress is hidden before any dialog opens. The confirmation resend shows it
                // again.
                showProgress(false);

                Log.i("RequestAgendamento", getString(R.string.log_info_requisicao) + response.getMessage());

                // The success dialog shows the server's message, or a generic error text when that
                // message is empty.
                if (response.getStatus()) {
                    try {
                        DialogUtil.getOkAlertDialog(getActivity(), "Atualização de coleta",
                                (!TextUtils.isEmpty(response.getMessage()) ?
                                        response.getMessage() :
                                        getString(R.string.erro_nao_foi_possivel))).show();

                        // The new reading is stored in the singleton and shown as the previous km
                        // before kmAtual is cleared. The order matters: after kmAtual is set to
                        // null, the value is gone. Any exception in this block is only printed.
                        TFleetSingleton.getInstance(getActivity().getApplicationContext()).atualizaKmAtual(kmAtual);
                        kmAnterior = kmAtual;
                        editTextKmAnterior.setText(String.valueOf(kmAnterior));
                        editTextKmAtual.setText("");
                        kmAtual = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The response code is compared as a long with the odometer code of
                    // EnumCodRetornoWS.
                    if (response.getCode().longValue() == EnumCodRetornoWS.COLETA_KM_ODOMETRO.getCodigo()) {
                        // Declared final so the OK listener below can use it when the user
                        // confirms.
                        final Param param = URLTFleet.stringToUrlTFleet(getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));

                        // Reenvia a coleta confirmando o valor do odômetro
                        DialogInterface.OnClickListener onClickOkButton = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress(true);

                                // The resend reuses interfaceRestRequestColeta, so its response
                                // comes back through this same method. It resends the kmAtual kept
                                // from the first attempt.
                                requestManager = RequestManager.getInstance(getActivity().getApplicationContext(), param.isHttps());
                                RestRequest restRequestConfirmacao = RestRequest.call(getActivity().getApplicationContext(), param, EnumMetodoWS.WS_COLETAR_KM,
                                        new ColetaRequest(placa, kmAtual, true), interfaceRestRequestColeta);
                                requestManager.addToRequestQueue(restRequestConfirmacao, param.isHttps());
                            }
                        };

                        DialogInterface.OnClickListener onClickCancelButton = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog. Nothing is resent, and the km
                                // field keeps its text.
                                dialog.dismiss();
                            }
                        };

                        DialogUtil.getAlertDialog(getActivity(),
                                "Odômetro",
                                response.getMessage(),
                                0,
                                onClickOkButton,
                                onClickCancelButton,
                                null
                        ).show();
                    } else if (response.getCode().longValue() == EnumCodRetornoWS.COLETA_KM_EXCEPTION.getCodigo()) {

                        // The exception code and every other failure code are handled the same
                        // way: the server message is set as the error on the km field, and the
                        // field takes focus.
                        editTextKmAtual.setError(response.getMessage());
                        editTextKmAtual.requestFocus();
                    } else {
                        editTextKmAtual.setError(response.getMessage());
                        editTextKmAtual.requestFocus();
                    }
                }
                // Runs after every handled response, including the odometer case. In that case the
                // confirmation click sets requestManager again later.
                requestManager = null;
            }
        };
    }

    /**
     * Asks the server for alerts for module "C" and the plate held by Auth. Each call gets its own
     * callback from createRestAlertas.
     */
    public void chamaUrlAlertaColeta(){
        Param param = URLTFleet.stringToUrlTFleet(getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));
        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();
        AlertaRequest alertaRequest = new AlertaRequest();
        alertaRequest.setModulo("C");
        alertaRequest.setPlaca(auth.getPlaca());
        requestManager = RequestManager.getInstance(getActivity(), param.isHttps());
        RestRequest restRequest = RestRequest.call(getActivity(), param, EnumMetodoWS.WS_ALERTAS, alertaRequest, createRestAlertas());
        requestManager.addToRequestQueue(restRequest, param.isHttps());
    }

    private InterfaceRestRequest createRestAlertas() {

        return new InterfaceRestRequest<AlertaResponse>(){
            @Override
            public void onResponse(GenericRestObject<AlertaResponse> response) {
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }
                // A successful response stores its data and shows its alert text. A failed status
                // is ignored silently.
                if (response.getStatus()) {
                    alertaResponse = response.getData();
                    exibeAlerta(response.getData().getAlerta());
                }
                requestManager = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null) {
                    requestManager = null;
                    return;
                }

                // Error handling mirrors the collection callback: an unknown-host cause gets the
                // "server not found" message, and every other error gets the generic one. No
                // progress is hidden here because this request never shows any.
                Log.e("AlertaResponseColeta", getString(R.string.log_erro_requisicao) + error.getMessage());
                if (error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())) {
                    TFleetSingleton.getInstance(getActivity());
                    TFleetSingleton.mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity());
                    TFleetSingleton.mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                requestManager = null;

            }
        };
    }

    /**
     * Shows the alert text in a dialog with a single OK button.
     */
    private void exibeAlerta(String mensagem) {
        DialogUtil.getOkAlertDialog(getActivity(), mensagem.toString()).show();
    }

}
