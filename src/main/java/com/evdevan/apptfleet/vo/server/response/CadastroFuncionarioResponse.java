/*
 * Separate response class whose content is exactly CadastroFuncionarioModel's, adding nothing.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.server.model.CadastroFuncionarioModel;

public class CadastroFuncionarioResponse extends CadastroFuncionarioModel {

}
