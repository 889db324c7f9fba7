/*
 * Carries one employee registration as a flat bean: personal and document data, address parts each
 * held as both a numeric code and a text name, an e-mail and three phone numbers. Lombok's @Data
 * adds getters, equals and hashCode, while the hand-written setters and toString take the place of
 * the generated ones. An instance can be filled through the no-argument constructor and setters,
 * or in one call through the full constructor.
 */
package com.evdevan.apptfleet.vo.server.model;

import com.evdevan.apptfleet.vo.genericos.GenericObject;

import java.util.Date;

import lombok.Data;

@Data
public class CadastroFuncionarioModel extends GenericObject {

    /**
     * A nullable wrapper; neither the constructor nor any setter checks it, so a fresh no-argument
     * instance leaves this and every other field null.
     */
    private Long codigoFun;
    private String nome;
    private String identidade;
    private String matricula;
    private String cpf;
    private String numeroCarteira;
    private String tipo;
    /**
     * The three dates are stored by reference in both the setters and the constructor, so changing
     * a passed Date afterwards also changes this object.
     */
    private Date dataEmissao;
    private Date dataVencimento;
    private Date dataPrimeiraEmissao;
    private String prontuario;
    private String placa;

    //Cep

    private Long codigoCep;
    /**
     * Nothing in the class ties this text to codigoCep, so callers must keep the pair consistent
     * themselves.
     */
    private String cep;

    //Cidade
    private Long codigoCid;
    private Long codigoBai;

    //Estado
    private Long codigoEst;

    private String cidade;
    private String bairro;
    private String estado;

    //Endereço
    private Long codigoEnder;
    private String endereco;
    /**
     * Integer rather than int, so an absent number stays null instead of defaulting to zero.
     */
    private Integer numero;
    private String complemento;


    private String email;

    //Telefones
    private String telefoneComercial;
    private String telefoneCelular;
    private String telefoneResidencial;

    /**
     * Because these setters are written out, Lombok skips generating its own; each is a plain
     * assignment with no validation, trimming or copying.
     */
    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCodigoBai(Long codigoBai) {
        this.codigoBai = codigoBai;
    }

    public void setCodigoCep(Long codigoCep) {
        this.codigoCep = codigoCep;
    }

    public void setCodigoCid(Long codigoCid) {
        this.codigoCid = codigoCid;
    }

    public void setCodigoEnder(Long codigoEnder) {
        this.codigoEnder = codigoEnder;
    }

    public void setCodigoEst(Long codigoEst) {
        this.codigoEst = codigoEst;
    }

    public void setCodigoFun(Long codigoFun) {
        this.codigoFun = codigoFun;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public void setDataPrimeiraEmissao(Date dataPrimeiraEmissao) {
        this.dataPrimeiraEmissao = dataPrimeiraEmissao;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setIdentidade(String identidade) {
        this.identidade = identidade;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public void setNumeroCarteira(String numeroCarteira) {
        this.numeroCarteira = numeroCarteira;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setProntuario(String prontuario) {
        this.prontuario = prontuario;
    }

    public void setTelefoneCelular(String telefoneCelular) {
        this.telefoneCelular = telefoneCelular;
    }

    public void setTelefoneComercial(String telefoneComercial) {
        this.telefoneComercial = telefoneComercial;
    }

    public void setTelefoneResidencial(String telefoneResidencial) {
        this.telefoneResidencial = telefoneResidencial;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Needed explicitly because declaring the full constructor removes Java's implicit default
     * one, and setter-based filling depends on it.
     */
    public CadastroFuncionarioModel(){}

    /**
     * Parameters follow field declaration order, and many neighbours share a type, so swapped
     * arguments still compile; for example, exchanging cidade and bairro goes unnoticed.
     */
    public CadastroFuncionarioModel(Long codigoFun, String nome, String identidade, String matricula, String cpf, String numeroCarteira, String tipo, Date dataEmissao, Date dataVencimento, Date dataPrimeiraEmissao, String prontuario, String placa, Long codigoCep, String cep, Long codigoCid, Long codigoBai, Long codigoEst, String cidade, String bairro, String estado, Long codigoEnder, String endereco, Integer numero, String complemento, String email, String telefoneComercial, String telefoneCelular, String telefoneResidencial) {
        this.codigoFun = codigoFun;
        this.nome = nome;
        this.identidade = identidade;
        this.matricula = matricula;
        this.cpf = cpf;
        this.numeroCarteira = numeroCarteira;
        this.tipo = tipo;
        this.dataEmissao = dataEmissao;
        this.dataVencimento = dataVencimento;
        this.dataPrimeiraEmissao = dataPrimeiraEmissao;
        this.prontuario = prontuario;
        this.placa = placa;
        this.codigoCep = codigoCep;
        this.cep = cep;
        this.codigoCid = codigoCid;
        this.codigoBai = codigoBai;
        this.codigoEst = codigoEst;
        this.cidade = cidade;
        this.bairro = bairro;
        this.estado = estado;
        this.codigoEnder = codigoEnder;
        this.endereco = endereco;
        this.numero = numero;
        this.complemento = complemento;
        this.email = email;
        this.telefoneComercial = telefoneComercial;
        this.telefoneCelular = telefoneCelular;
        this.telefoneResidencial = telefoneResidencial;
    }

    /**
     * Declaring toString makes Lombok skip its generated version, so the result is whatever
     * GenericObject's implementation produces.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
