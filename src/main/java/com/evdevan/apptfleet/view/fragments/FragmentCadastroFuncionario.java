/*
 * Shows and edits the logged-in employee's registration record. After the view is built, a lookup
 * request is sent with the employee id and plate from the login, and its callback fills the form
 * and keeps the returned model in cadastroFuncionario. The action button needs the
 * "alterar_funcionario" permission and required fields that pass the check. It then copies the
 * form back into that same model and sends the model in an update request. Both requests read the
 * server address from shared preferences, and both callbacks hide the progress indicator and show
 * either a server-not-found or a generic message on network errors.
 */
package com.evdevan.apptfleet.view.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.evdevan.apptfleet.utils.DateTimePickerUtil;
import com.evdevan.apptfleet.utils.FormatterUtil;
import com.evdevan.apptfleet.view.fragments.genericos.GenericFragment;
import com.evdevan.apptfleet.view.fragments.genericos.InterfaceFragment;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.model.CadastroFuncionarioModel;
import com.evdevan.apptfleet.vo.server.request.CadastroFuncionarioBuscaRequest;
import com.evdevan.apptfleet.vo.server.response.CadastroFuncionarioBuscaResponse;
import com.evdevan.apptfleet.vo.server.response.CadastroFuncionarioResponse;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class FragmentCadastroFuncionario extends GenericFragment implements InterfaceFragment {

    /**
     * Log tags: the first is used by the update request and the second by the lookup.
     */
    private static final String REQUEST_CAD_FUN = "RequestCadFun";
    private static final String REQUEST_CAD_FUN_BUSCA = "RequestCadFunBusca";

    /**
     * Holds the model returned by the lookup; acaoOnClick changes and resends this same instance,
     * so an update relies on the lookup having completed.
     */
    private CadastroFuncionarioModel cadastroFuncionario;

    private EditText editTextCadFunNome, editTextCadFunIdentidade, editTextCadFunMatricula, editTextCadFunCpf;

    private EditText editTextCadFunCartNumeroCarteira, editTextCadFunCartTipo,editTextCadFunCartDataEmissao, editTextCadFunCartDataVencimento, editTextCadFunCartDataPrimeiraEmissao,editTextCadFunCartProntuario;

    private EditText editTextCadFunPlaca, editTextCadFunCep, editTextCadFunCidade, editTextCadFunBairro, editTextCadFunEstado, editTextCadFunEndereco, editTextCadFunNumero, editTextCadFunComplemento, editTextCadFunEmail;

    private EditText editTextCadFunTelefoneComercial, editTextCadFunTelefoneCelular, editTextCadFunTelefoneResidencial;

    private ImageButton imageButtonCadFunDataEmissao, imageButtonCadFunDataVencimento;

    /**
     * Date pattern taken from resources, used both to format model dates into the fields and to
     * parse the field text back on update.
     */
    private String dateFormat;

    /**
     * Thirteen fields checked by verificarEditTextObrigatorios before an update; they include
     * read-only ones such as name and CPF, which only the lookup fills.
     */
    private List<EditText> camposObrigatorios;

    public FragmentCadastroFuncionario() {
        super(R.layout.fragment_cadastro_funcionario);
    }

    @Override
    public void mapearComponentes() {
        // Read here because preencherInformacoesFuncionario and acaoOnClick both depend on it.
        dateFormat = getString(R.string.simple_date_format_date);

        // Informacoes Pessoais
        editTextCadFunNome = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_nome);
        editTextCadFunIdentidade = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_identidade);
        editTextCadFunMatricula = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_matricula);
        editTextCadFunCpf = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cpf);

        // Carteira
        editTextCadFunCartNumeroCarteira = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_motorista);
        editTextCadFunCartTipo = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_tipo);
        editTextCadFunCartDataEmissao = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_data_emissao);
        imageButtonCadFunDataEmissao = (ImageButton) getFragmentView().findViewById(R.id.image_button_cad_fun_data_emissao);
        editTextCadFunCartDataVencimento = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_data_vencimento);
        imageButtonCadFunDataVencimento = (ImageButton) getFragmentView().findViewById(R.id.image_button_cad_fun_data_vencimento);
        editTextCadFunCartDataPrimeiraEmissao = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_data_prim_emissao);
        editTextCadFunCartProntuario  = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cart_prontuario);

        editTextCadFunPlaca = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_placa);

        // Endereco
        editTextCadFunCep = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cep);
        editTextCadFunCidade = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_cidade);
        editTextCadFunBairro = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_bairro);
        editTextCadFunEstado = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_estado);
        editTextCadFunEndereco = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_endereco);
        editTextCadFunNumero = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_numer);
        editTextCadFunComplemento = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_complemento);
        editTextCadFunEmail = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_email);

        // Telefone
        editTextCadFunTelefoneComercial = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_tel_comercial);
        editTextCadFunTelefoneCelular = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_tel_celular);
        editTextCadFunTelefoneResidencial = (EditText) getFragmentView().findViewById(R.id.edit_text_cad_fun_tel_residencial);

        // Nao pode editar os campos
        naoPodeEditarAs(Arrays.asList(editTextCadFunNome, editTextCadFunIdentidade, editTextCadFunMatricula, editTextCadFunCpf
                , editTextCadFunCartNumeroCarteira, editTextCadFunCartDataPrimeiraEmissao, editTextCadFunPlaca, editTextCadFunCartTipo));

        // Edit text com campos obrigatorios
        camposObrigatorios = Arrays.asList(editTextCadFunNome, editTextCadFunIdentidade, editTextCadFunMatricula, editTextCadFunCpf
                , editTextCadFunPlaca, editTextCadFunCep, editTextCadFunCidade, editTextCadFunBairro, editTextCadFunEstado, editTextCadFunEndereco
                , editTextCadFunNumero, editTextCadFunEmail, editTextCadFunTelefoneCelular);
    }

    @Override
    public void mapearAcoesComponentes() {
        // Minima
        Calendar dataMinima = Calendar.getInstance();
        // Lower bound for both date pickers: 1 January 1950, keeping the current time of day
        // because only the date fields are changed.
        dataMinima.set(Calendar.DATE, 1);
        dataMinima.set(Calendar.MONTH, Calendar.JANUARY);
        dataMinima.set(Calendar.YEAR, 1950);

        // Each button opens a date picker that writes into its matching field, with dataMinima as
        // the earliest allowed date.
        imageButtonCadFunDataEmissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerUtil.show(getActivity(), getString(R.string.data_picker_title_data_emissao), editTextCadFunCartDataEmissao, dataMinima, false);
            }
        });

        imageButtonCadFunDataVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerUtil.show(getActivity(), getString(R.string.data_picker_title_data_vencimento), editTextCadFunCartDataVencimento, dataMinima, false);
            }
        });

        // The first-issue date field has no picker button here and is also set read-only, so only
        // the lookup fills it.
        fecharOTecladoParaAs(Arrays.asList(editTextCadFunCartDataEmissao, editTextCadFunCartDataVencimento, editTextCadFunCartDataPrimeiraEmissao));
    }

    @Override
    public void fimCreateView() {
        // The indicator stays up until one of the lookup callbacks hides it.
        showProgress(true, getString(R.string.load_msg_carregando_informacoes));

        setTitulo(getString(R.string.campo_cad_funcionario));
        setBotaoAcaoConfig(getString(R.string.btn_atualizar), R.drawable.icone_dados);

        // Requisicao para buscar dados
        carregarInformacoesFuncionario();
    }

    /**
     * Realiza a requisicao para recuperar
     * as informacoes do funcionario
     */
    private void carregarInformacoesFuncionario(){
        // Server address from the app's private shared preferences, parsed into a Param; its
        // isHttps flag is passed to both getInstance and addToRequestQueue.
        String urlTFleet = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
        Param paramURL = URLTFleet.stringToUrlTFleet(urlTFleet);

        Auth auth = TFleetSingleton.getInstance(getActivity()).getAuth();

        // The request carries the employee id and the plate, both taken from the login.
        CadastroFuncionarioBuscaRequest funcionarioBuscaRequest = new CadastroFuncionarioBuscaRequest(auth.getLogin().getFuncionarioId(), auth.getLogin().getPlaca());

        RequestManager.getInstance(getActivity(),paramURL.isHttps()).addToRequestQueue(RestRequest.call(getActivity(), paramURL, EnumMetodoWS.WS_CONSULTA_CADASTRO_FUNCIONARIO_BUSCA, funcionarioBuscaRequest, createRestCadastroFuncionarioBuscaListener()), paramURL.isHttps());
    }

    private InterfaceRestRequest createRestCadastroFuncionarioBuscaListener(){
        return new InterfaceRestRequest<CadastroFuncionarioBuscaResponse>() {
            @Override
            public void onResponse(GenericRestObject<CadastroFuncionarioBuscaResponse> response) {
                // A successful status with no data shows the server's message, or a generic error
                // text when that message is empty.
                if(response.getStatus() && response.getData() == null){
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(response.getMessage().toString()) ? response.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                if (response.getData() != null) {
                    preencherInformacoesFuncionario(response.getData());
                }
                // Stored whatever the reply holds, so the model later used by acaoOnClick reflects
                // the latest lookup.
                cadastroFuncionario = response.getData();
                showProgress(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(REQUEST_CAD_FUN_BUSCA, getString(R.string.log_erro_requisicao) + error.getMessage());

                // A cause that is an UnknownHostException, or a subclass of it, means the host
                // could not be resolved, so a server-not-found text replaces the generic one.
                if(error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())){
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                showProgress(false);
            }
        };
    }

    @Override
    public void acaoOnClick(View v) {
        // Same map-value permission check as on the appointments screen; a null or empty map leads
        // to the no-permission message.
        if (TFleetSingleton.getPermissoes() != null && TFleetSingleton.getPermissoes().size()>0 && TFleetSingleton.getPermissoes().containsValue("alterar_funcionario")) {
            // Stops before showing progress or sending anything when the required-field check
            // returns true.
            if(verificarEditTextObrigatorios(camposObrigatorios))
                return;

            showProgress(true, getString(R.string.load_msg_atualizando));

            // Form values are written into the model loaded earlier, so any model fields not set
            // below keep the values the lookup returned.
            cadastroFuncionario.setNome(editTextCadFunNome.getText().toString());
            cadastroFuncionario.setIdentidade(editTextCadFunIdentidade.getText().toString());
            cadastroFuncionario.setCpf(editTextCadFunCpf.getText().toString());
            cadastroFuncionario.setNumeroCarteira(editTextCadFunCartNumeroCarteira.getText().toString());
            cadastroFuncionario.setTipo(editTextCadFunCartTipo.getText().toString());
            // Dates are parsed with the same pattern preencherInformacoesFuncionario used to
            // display them.
            cadastroFuncionario.setDataEmissao(FormatterUtil.data(dateFormat, editTextCadFunCartDataEmissao.getText().toString()));
            cadastroFuncionario.setDataVencimento(FormatterUtil.data(dateFormat, editTextCadFunCartDataVencimento.getText().toString()));
            cadastroFuncionario.setDataPrimeiraEmissao(FormatterUtil.data(dateFormat, editTextCadFunCartDataPrimeiraEmissao.getText().toString()));
            cadastroFuncionario.setProntuario(editTextCadFunCartProntuario.getText().toString());
            cadastroFuncionario.setPlaca(editTextCadFunPlaca.getText().toString());
            cadastroFuncionario.setCep(editTextCadFunCep.getText().toString());
            cadastroFuncionario.setCidade(editTextCadFunCidade.getText().toString());
            cadastroFuncionario.setBairro(editTextCadFunBairro.getText().toString());
            cadastroFuncionario.setEstado(editTextCadFunEstado.getText().toString());
            cadastroFuncionario.setEndereco(editTextCadFunEndereco.getText().toString());
            // Numero is in the required list, so it is parsed only after that check passes; the
            // text must be a decimal integer, for example "125" becomes 125.
            cadastroFuncionario.setNumero(Integer.parseInt(editTextCadFunNumero.getText().toString()));
            cadastroFuncionario.setComplemento(editTextCadFunComplemento.getText().toString());
            cadastroFuncionario.setEmail(editTextCadFunEmail.getText().toString());
            cadastroFuncionario.setTelefoneComercial(editTextCadFunTelefoneComercial.getText().toString());
            cadastroFuncionario.setTelefoneCelular(editTextCadFunTelefoneCelular.getText().toString());
            cadastroFuncionario.setTelefoneResidencial(editTextCadFunTelefoneResidencial.getText().toString());

            // The progress indicator shown above is hidden by the update callbacks.
            atualizarInformacoesDoUsuario(cadastroFuncionario);
        } else {
            TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(getString(R.string.sem_permissao_alterar_funcionario), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Atualiza as informacoes do usuario
     */
    private void atualizarInformacoesDoUsuario(CadastroFuncionarioModel cadastroFuncionario){
        // Same address lookup as carregarInformacoesFuncionario; the model itself is sent as the
        // request body.
        String urlStr = getActivity().getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, "");
        Param paramURL = URLTFleet.stringToUrlTFleet(urlStr);

        RequestManager.getInstance(getActivity(),paramURL.isHttps()).addToRequestQueue(RestRequest.call(getActivity(), paramURL, EnumMetodoWS.WS_CONSULTA_CADASTRO_FUNCIONARIO_ATUALIZAR, cadastroFuncionario, createRestCadastroFuncionarioAtualizarListener()), paramURL.isHttps());
    }

    private InterfaceRestRequest createRestCadastroFuncionarioAtualizarListener(){
        return new InterfaceRestRequest<CadastroFuncionarioResponse>() {
            @Override
            public void onResponse(GenericRestObject<CadastroFuncionarioResponse> response) {
                // Same status-without-data message rule as the lookup; any other reply is not
                // inspected, and only progress is hidden.
                if(response.getStatus() && response.getData() == null){
                    TFleetSingleton.getInstance(getActivity().getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(response.getMessage().toString()) ? response.getMessage().toString() : getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }
                showProgress(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(REQUEST_CAD_FUN, getString(R.string.log_erro_requisicao) + error.getMessage());

                // Same error split as the lookup, with the error logged under the update tag.
                if(error.getCause() != null && UnknownHostException.class.isAssignableFrom(error.getCause().getClass())){
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_servidor_nao_encontrado), Toast.LENGTH_SHORT);
                } else {
                    TFleetSingleton.getInstance(getActivity()).mostrarMensagem(getString(R.string.erro_nao_foi_possivel), Toast.LENGTH_SHORT);
                }

                showProgress(false);
            }
        };
    }

    /**
     * Atualiza os campos da tela com as informacoes
     * do funcionario
     */
    private void preencherInformacoesFuncionario(CadastroFuncionarioModel cadastroFuncionario){
        editTextCadFunNome.setText(cadastroFuncionario.getNome());
        editTextCadFunIdentidade.setText(cadastroFuncionario.getIdentidade());
        editTextCadFunMatricula.setText(cadastroFuncionario.getMatricula());
        editTextCadFunCpf.setText(cadastroFuncionario.getCpf());
        editTextCadFunCartNumeroCarteira.setText(cadastroFuncionario.getNumeroCarteira());
        editTextCadFunCartTipo.setText(cadastroFuncionario.getTipo());

        // Model dates are turned into text with the resource pattern, which acaoOnClick later
        // parses back.
        editTextCadFunCartDataEmissao.setText(FormatterUtil.data(dateFormat,cadastroFuncionario.getDataEmissao()));
        editTextCadFunCartDataVencimento.setText(FormatterUtil.data(dateFormat, cadastroFuncionario.getDataVencimento()));
        editTextCadFunCartDataPrimeiraEmissao.setText(FormatterUtil.data(dateFormat, cadastroFuncionario.getDataPrimeiraEmissao()));
        editTextCadFunCartProntuario.setText(cadastroFuncionario.getProntuario());

        editTextCadFunPlaca.setText(cadastroFuncionario.getPlaca());
        editTextCadFunCep.setText(cadastroFuncionario.getCep());
        editTextCadFunCidade.setText(cadastroFuncionario.getCidade());
        editTextCadFunBairro.setText(cadastroFuncionario.getBairro());
        editTextCadFunEstado.setText(cadastroFuncionario.getEstado());
        editTextCadFunEndereco.setText(cadastroFuncionario.getEndereco());
        // A null numero leaves the field empty instead of calling toString on null.
        editTextCadFunNumero.setText(cadastroFuncionario.getNumero() != null ? cadastroFuncionario.getNumero().toString() : "");
        editTextCadFunComplemento.setText(cadastroFuncionario.getComplemento());
        editTextCadFunEmail.setText(cadastroFuncionario.getEmail());
        editTextCadFunTelefoneComercial.setText(cadastroFuncionario.getTelefoneComercial());
        editTextCadFunTelefoneCelular.setText(cadastroFuncionario.getTelefoneCelular());
        editTextCadFunTelefoneResidencial.setText(cadastroFuncionario.getTelefoneResidencial());
    }
}
