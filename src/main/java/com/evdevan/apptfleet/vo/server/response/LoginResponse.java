/*
 * Holds the values returned for a login as a mutable value object: Lombok generates accessors, a
 * no-argument constructor and an all-arguments constructor, which the builder calls. Equality and
 * hashCode use only the fields declared here and ignore GenericObject's state.
 */
package com.evdevan.apptfleet.vo.server.response;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@EqualsAndHashCode(callSuper = false)
public class LoginResponse extends GenericObject {

    private Long funcionarioId;
    private String apelido;
    private String matricula;
    private String placa;
    private String email;
    private String telefone;
    private String celular;
    private Long kmAtual;
    private String perfil;
    private Long codigoCliente;
    private String faturamentoMobile;
    private String staAgendamentoInferiorMobile;
    private String msgAgendamentoInferiorMobile;
    private Integer tempoAgendamentoInferiorMobile;
    private List<String> modulosDisponiveis;
    private Integer grupoAcesso;
    private List<String> permissoesDisponiveis;
    private String obrigatorioFornecedorApp;
    private String permiteAlterarFornecedorApp;

    @Override
    public String toString() {
        return super.toString();
    }
}
