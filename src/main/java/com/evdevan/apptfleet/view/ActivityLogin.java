/*
 * Runs the login screen: it fills the group, plate and registration fields from SharedPreferences
 * and the singleton's stored Auth, resolves the server Param from the typed group, and on a valid
 * form saves the fields and queues a login call through RequestManager. The shared field param is
 * set by the group text watcher or by recuperarParametrosIniciais, then read by
 * salvarParametrosIniciais and realizarLogin. requestManager works as an in-flight flag: it is
 * non-null while a call is pending, and both listener callbacks clear it. A successful response
 * stores Auth, permissions and supplier flags in TFleetSingleton and opens ActivityMain.
 */
package com.evdevan.apptfleet.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.evdevan.apptfleet.utils.ComponenteUtil;
import com.evdevan.apptfleet.utils.GpsUtil;
import com.evdevan.apptfleet.vo.modelo.Auth;
import com.evdevan.apptfleet.vo.server.request.LoginRequest;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;

import java.util.HashMap;

public class ActivityLogin extends AppCompatActivity {

	/**
	 * Callback shared by every login call; it is built once in createRestListener during onCreate,
	 * before the button can queue any request.
	 */
	private InterfaceRestRequest<LoginResponse> interfaceRestRequestLogin;
	/**
	 * Non-null only while a login request is pending; realizarLogin returns early while it is set,
	 * and both callbacks reset it.
	 */
	private RequestManager requestManager = null;
	private TextInputLayout textInputLayoutGrupo;
	private TextInputLayout textInputLayoutPlaca;
	private TextInputLayout textInputLayoutMatricula;
	private ImageView icone;
	private TextView textViewNomeVersaoApp;
	/**
	 * Captured in realizarLogin (plate with hyphens stripped) and read back by the response
	 * callback to build Auth, so Auth holds the values that were sent, not the fields' text at
	 * response time.
	 */
	private String placa;
	private String matricula;
	private View loginForm;
	private View progress;
	private TextView textViewSugestao;
	/**
	 * Server settings for the current group; null until a group resolves, and set back to null for
	 * the listed groups in recuperarParametrosIniciais.
	 */
	private Param param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		inicializar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GpsUtil.ativarGps(ActivityLogin.this);
		// Runs on every resume, so the fields are refilled each time the screen comes back; at
		// start it runs a second time right after inicializar.
		recuperarParametrosIniciais();
	}

	private void inicializar() {

		mapearComponentes();

		createRestListener();
		// Called after mapearComponentes, so setting the group text here fires the watcher, which
		// resolves param and sets the button state.
		recuperarParametrosIniciais();
		textViewNomeVersaoApp.setText(TFleetSingleton.getInstance(getApplicationContext()).getNomeVersaoApp());
	}

	private void recuperarParametrosIniciais(){

		EditText editTextGrupo = textInputLayoutGrupo.getEditText();
		EditText editTextPlaca = textInputLayoutPlaca.getEditText();
		EditText editTextMatricula = textInputLayoutMatricula.getEditText();

		// This is a substring test, so a fragment such as "hml" also takes this branch; an empty
		// field (a new screen) does not, so the saved values come back. Fields are blanked and
		// param is dropped for these groups.
		if (editTextGrupo != null && editTextGrupo.length() > 0 && "pfizer hmlspp devp".contains(editTextGrupo.getText().toString())) {
			editTextGrupo.setText("");
			editTextPlaca.setText("");
			editTextMatricula.setText("");
			param = null;
		} else {

			SharedPreferences sharedPrefs = getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE);

			// Each field is restored only when its key exists and an Auth is held; the Auth value
			// is only the getString default, which the contains check already makes unused.
			if (sharedPrefs.contains(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO) && TFleetSingleton.getInstance(getApplicationContext()).getAuth() != null) {
				editTextGrupo.setText(sharedPrefs.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO, TFleetSingleton.getInstance(getApplicationContext()).getAuth().getGrupo()));
			}

			if (sharedPrefs.contains(AplicacaoProps.SHARED_PREFERENCES_PARAM_PLACA) && TFleetSingleton.getInstance(getApplicationContext()).getAuth() != null) {
				editTextPlaca.setText(sharedPrefs.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_PLACA, TFleetSingleton.getInstance(getApplicationContext()).getAuth().getPlaca()));
			}

			if (sharedPrefs.contains(AplicacaoProps.SHARED_PREFERENCES_PARAM_MATRICULA) && TFleetSingleton.getInstance(getApplicationContext()).getAuth() != null) {
				editTextMatricula.setText(sharedPrefs.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_MATRICULA, TFleetSingleton.getInstance(getApplicationContext()).getAuth().getMatricula()));
			}

			// A saved URL wins; otherwise the server is looked up from the saved group, and an
			// unknown group leaves param as it was and is only logged.
			if (sharedPrefs.contains(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL)){
				param = URLTFleet.stringToUrlTFleet(sharedPrefs.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, ""));
			} else {
				try {
					param = URLTFleet.findServer(sharedPrefs.getString(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO, "")).getParam();
				} catch (Exception e) {
					Log.d(this.getClass().getSimpleName(), e.getMessage());
				}
			}
		}
	}

	private void salvarParametrosIniciais() {

		EditText editTextGrupo = textInputLayoutGrupo.getEditText();
		EditText editTextPlaca = textInputLayoutPlaca.getEditText();
		EditText editTextMatricula = textInputLayoutMatricula.getEditText();

		SharedPreferences.Editor editor = getSharedPreferences(AplicacaoProps.SHARED_PREFERENCES_APP_TFLEET_INFO, Context.MODE_PRIVATE).edit();

		// There is no length check here, so an empty group, which every string contains, also
		// takes this branch and blanks the saved fields; the URL is saved in both branches.
		if (editTextGrupo != null && "pfizer hmlspp devp".contains(editTextGrupo.getText().toString())) {
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO, "");
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_PLACA, "");
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_MATRICULA, "");
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, URLTFleet.urlTFleetToString(param));
		} else {
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_GRUPO, String.valueOf(editTextGrupo.getText()));
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_PLACA, String.valueOf(editTextPlaca.getText()));
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_MATRICULA, String.valueOf(editTextMatricula.getText()));
			editor.putString(AplicacaoProps.SHARED_PREFERENCES_PARAM_URL, URLTFleet.urlTFleetToString(param));
			// Only regular groups update the static access group that mapearComponentes reads to
			// choose the branding.
			TFleetSingleton.setGrupoAcesso(String.valueOf(editTextGrupo.getText()));
		}

		// commit writes synchronously, so the values are stored before realizarLogin queues the
		// request.
		editor.commit();
	}

	private void mapearComponentes() {

		textViewNomeVersaoApp = (TextView)findViewById(R.id.text_view_nome_versao_app);
		textInputLayoutGrupo = (TextInputLayout)findViewById(R.id.edit_text_grupo);
		textInputLayoutPlaca = (TextInputLayout)findViewById(R.id.edit_text_placa);
		textInputLayoutMatricula = (TextInputLayout)findViewById(R.id.edit_text_matricula);
		icone = (ImageView)findViewById(R.id.imageView);
		final EditText editTextGrupo = textInputLayoutGrupo.getEditText();
		final Button buttonEntrar = (Button)findViewById(R.id.button_entrar);
		buttonEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				realizarLogin();
			}
		});
		loginForm = findViewById(R.id.login_form);
		progress = findViewById(R.id.login_progress);
		textViewSugestao = (TextView)findViewById(R.id.text_view_sugestao);

		textViewSugestao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLogin.this);
				LayoutInflater inflater = ActivityLogin.this.getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.dialog_fragment_enviar_sugestao, null);

				builder.setView(dialogView);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});


		// Branding follows the access group stored by an earlier login; when none is set, the
		// layout's own background and icon stay.
		if (TFleetSingleton.getGrupoAcesso() != null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_principal);
			if (TFleetSingleton.getGrupoAcesso().equalsIgnoreCase("alelo")) {
				layout.setBackgroundResource(R.drawable.imagem_login_alelo);
				icone.setImageResource(R.drawable.icone_alelo_2);

			} else {
				layout.setBackgroundResource(R.drawable.imagem_login);
				icone.setImageResource(R.drawable.icone_tfleet);
			}
		}

		// Initial button state only reflects whether a stored Auth has a group; the watcher below
		// takes over on any change to the group text.
		Auth auth = TFleetSingleton.getInstance(getApplicationContext()).getAuth();
		if (auth != null && auth.getGrupo() != null) {
			buttonEntrar.setEnabled(true);
		} else {
			buttonEntrar.setEnabled(false);
		}

		editTextGrupo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The login button is only enabled while the typed group maps to a known server
				try {
					// On failure param is not reassigned, so it keeps the last group that did
					// resolve.
					param = findAccessGroup(s.toString());
					buttonEntrar.setEnabled(true);
				} catch (Exception e) {
					buttonEntrar.setEnabled(false);
					Log.d(ActivityLogin.this.getClass().getSimpleName(), e.getMessage());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Any exception from URLTFleet.findServer for an unknown group propagates; the callers treat
	 * it as no server.
	 */
	private Param findAccessGroup(String grupo) throws Exception {
		return URLTFleet.findServer(grupo).getParam();
	}

	private void createRestListener() {

		interfaceRestRequestLogin = new InterfaceRestRequest<LoginResponse>() {

			@Override
			public void onResponse(GenericRestObject<LoginResponse> genericRestResponse) {

				showProgress(false);

				if (genericRestResponse.getStatus()) {

					// Auth combines the plate and registration captured at submit time with the
					// group field's current text.
					TFleetSingleton.getInstance(getApplicationContext()).setAuth(new Auth(placa, matricula, genericRestResponse.getData(), textInputLayoutGrupo.getEditText().getText().toString()));

					if (genericRestResponse.getData() != null && genericRestResponse.getData().getPermissoesDisponiveis() != null && genericRestResponse.getData().getPermissoesDisponiveis().size() > 0) {
						// Each permission is stored as its own key and value, for lookup; a
						// missing or empty list leaves the previously stored permissions
						// untouched.
						HashMap permissoes = new HashMap<>();
						for (int index = 0; index < genericRestResponse.getData().getPermissoesDisponiveis().size(); index++) {
							permissoes.put(genericRestResponse.getData().getPermissoesDisponiveis().get(index), genericRestResponse.getData().getPermissoesDisponiveis().get(index));
						}

						TFleetSingleton.setPermissoes(permissoes);
					}

					// Each supplier flag is overwritten only when the server sends it, so a null
					// keeps the earlier value.
					if (genericRestResponse.getData() != null && genericRestResponse.getData().getObrigatorioFornecedorApp() != null) {
						TFleetSingleton.setObrigatoriedadeFornecedor(genericRestResponse.getData().getObrigatorioFornecedorApp());
					}

					if (genericRestResponse.getData() != null && genericRestResponse.getData().getPermiteAlterarFornecedorApp() != null) {
						TFleetSingleton.setPermiteAlterarFornecedor(genericRestResponse.getData().getPermiteAlterarFornecedorApp());
					}

					// This activity is not finished, so going back returns here and onResume
					// refills the fields.
					startActivity(new Intent(ActivityLogin.this, ActivityMain.class));
				} else {

					// A login-rejected code puts the message on the registration field; any other
					// failure shows the server message, or the generic login error when that
					// message is empty.
					if (genericRestResponse.getCode().longValue() == EnumCodRetornoWS.LOGIN_EXCEPTION.getCodigo()) {
						textInputLayoutMatricula.setError(genericRestResponse.getMessage());
						textInputLayoutMatricula.requestFocus();
					} else {
						TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(!TextUtils.isEmpty(genericRestResponse.getMessage().toString()) ? genericRestResponse.getMessage().toString() : getString(R.string.erro_requisicao_login), Toast.LENGTH_SHORT);
					}
				}

				// Cleared after the response is handled, so a new tap can submit again.
				requestManager = null;
			}

			@Override
			public void onErrorResponse(VolleyError error) {

				error.printStackTrace();

				TFleetSingleton.getInstance(getApplicationContext()).mostrarMensagem(getString(R.string.erro_requisicao_login), Toast.LENGTH_SHORT);
				// Any transport error shows the generic message and frees the guard, so the user
				// can retry.
				requestManager = null;
				showProgress(false);
			}
		};
	}

	private void realizarLogin() {

		// Ignores taps while a call is in flight.
		if (requestManager != null) {
			return;
		}

		textInputLayoutPlaca.setError(null);
		textInputLayoutMatricula.setError(null);

		// Hyphens are removed before validation, so "ABC-1234" becomes "ABC1234", 7 characters,
		// and passes placaValida.
		placa = textInputLayoutPlaca.getEditText().getText().toString().replace("-", "");
		matricula = textInputLayoutMatricula.getEditText().getText().toString();

		boolean cancel = false;
		TextInputLayout focusView = null;

		// Checks run in order and stop at the first failure, so only one field shows an error and
		// gets focus.
		if (TextUtils.isEmpty(placa)) {
			textInputLayoutPlaca.setError(getString(R.string.erro_campo_obrigatorio));
			cancel = true;
			focusView = textInputLayoutPlaca;
		} else if (!placaValida(placa)) {
			textInputLayoutPlaca.setError(getString(R.string.erro_placa_invalida));
			cancel = true;
			focusView = textInputLayoutPlaca;
		} else if (TextUtils.isEmpty(matricula)) {
			textInputLayoutMatricula.setError(getString(R.string.erro_campo_obrigatorio));
			cancel = true;
			focusView = textInputLayoutMatricula;
		}

		if (cancel) {
			focusView.requestFocus();

		} else {

			showProgress(true);

			// Fields are saved before the call, so they persist even when the login fails.
			salvarParametrosIniciais();

			// The queue is chosen by param's https flag, and the same flag is passed again when
			// the request is added.
			requestManager = RequestManager.getInstance(getApplicationContext(), param.isHttps());

			// The three listed groups use a separate login method; this match is exact and
			// case-insensitive, while saving and restoring use a substring test.
			if (textInputLayoutGrupo.getEditText().getText().toString().equalsIgnoreCase("pfizer") || (textInputLayoutGrupo.getEditText().getText().toString().equalsIgnoreCase("hmlspp")) || (textInputLayoutGrupo.getEditText().getText().toString().equalsIgnoreCase("devp"))) {

				requestManager.addToRequestQueue(RestRequest.call(getApplicationContext(), param, EnumMetodoWS.WS_LOGIN_PFIZER, new LoginRequest(placa, matricula), interfaceRestRequestLogin), param.isHttps());

			} else {

				requestManager.addToRequestQueue(RestRequest.call(getApplicationContext(), param, EnumMetodoWS.WS_LOGIN, new LoginRequest(placa, matricula), interfaceRestRequestLogin), param.isHttps());
			}
		}
	}

	private boolean placaValida(String placa) {
		// Only the length is checked, so any 7-character string passes, whatever its characters.
		return placa.length() == 7;
	}

    /**
     * Switches between the spinner and the form; called before queuing and again in both
     * callbacks.
     */
    private void showProgress(final boolean show) {
        ComponenteUtil.showProgress(this, show, progress, loginForm);
    }
}
