/*
 * Reuses CadastroFuncionarioModel unchanged under a request type, adding no members.
 */
package com.evdevan.apptfleet.vo.server.request;

import com.evdevan.apptfleet.vo.server.model.CadastroFuncionarioModel;

public class CadastroFuncionarioRequest extends CadastroFuncionarioModel {
}
