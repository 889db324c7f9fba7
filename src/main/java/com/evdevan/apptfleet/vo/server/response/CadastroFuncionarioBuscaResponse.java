/*
 * Response type reusing CadastroFuncionarioModel unchanged, adding no fields or behavior.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.server.model.CadastroFuncionarioModel;

public class CadastroFuncionarioBuscaResponse extends CadastroFuncionarioModel {
}
