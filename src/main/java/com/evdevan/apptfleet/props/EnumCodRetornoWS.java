/*
 * Pairs each web service return code with the message shown to the user. Codes run from 1 to 23,
 * one for each constant. Some messages report success and others report errors, and
 * COLETA_KM_SUCCESS carries {kmAnterior} and {kmAtual} placeholders that must be replaced before
 * display. The setters change the shared constant, so any change is seen by every later reader in
 * the process.
 */
package com.evdevan.apptfleet.props;

public enum EnumCodRetornoWS {

    LOGIN_EXCEPTION(1, "Placa ou matrícula inválidos!"),
    VEICULO_EXCEPTION(2, "Veículo não encontrado!"),
    AGENDAMENTO_CONSULTA_EXCEPTION(3, "Nenhum agendamento encontrado!"),
    AGENDAMENTO_CONSULTA_STATUS_EXCEPTION(4, "Nenhum agendamento aberto encontrado!"),
    AGENDAMENTO_SUCCESS(5, "Agendamento efetuado sucesso!"),
    OFICINA_EXCEPTION(6, "Oficina não encontrada!"),
    OFICINA_CONSULTA_EXCEPTION(7, "Nenhuma oficina próxima disponível!"),
    FUNCIONARIO_EXCEPTION(8, "Funcionário não encontrado!"),
    AGENDAMENTO_MOTIVO_EXCEPTION(9, "Motivo de agendamento não encontrado!"),
    AGENDAMENTO_HISTORICO_EXCEPTION(10, "Nenhum histórico disponível!"),
    /**
     * The braces are literal text; the constructor stores the message as written, with no
     * substitution.
     */
    COLETA_KM_SUCCESS(11, "KM atualizado de {kmAnterior} para {kmAtual}"),
    COLETA_KM_ODOMETRO(12, "KM atual é menor que o KM anterior! Confirma a virada do odômetro?"),
    /**
     * This limit text matches AplicacaoProps.KM_LIMITE of 20000.
     */
    COLETA_KM_EXCEPTION(13, "Não é permitido informar quilometragem maior que 20.000 KM rodados!"),
    COLETA_KM_OVERFLOW(14, "Erro! KM atual excede valor máximo do odômetro."),
    ENVIA_SUGETAO_SUCCESS(15, "E-mail enviado com sucesso!"),
    ENVIA_SUGETAO_EXCEPTION(16, "Erro ao enviar e-mail!"),
    AGENDAMENTO_EXCEPTION(17, "Agendamento não encontrado!"),
    AGENDAMENTO_ENTRADA_SUCCESS(18, "Entrada na oficina registrada com sucesso!"),
    AGENDAMENTO_ENTRADA_EXCEPTION(19, "Entrada já informada!"),
    AGENDAMENTO_ENTRADA_SAIDA_EXCEPTION(20, "Data de saída não pode ser inferior a data de entrada!"),
    AGENDAMENTO_SAIDA_SUCCESS(21, "Saída da oficina registrada com sucesso!"),
    AGENDAMENTO_SAIDA_EXCEPTION(22, "Saída já informada!"),
    AGENDAMENTO_SAIDA_ENTRADA_EXCEPTION(23, "Entrada deve ser informada para registro da saída!"),
    ;

    private int codigo;
    private String mensagem;

    /**
     * Goes through the public setters, so the same fields a caller may overwrite later are the
     * ones set here.
     */
    EnumCodRetornoWS(int codigo, String mensagem) {
        this.setCodigo(codigo);
        this.setMensagem(mensagem);
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
