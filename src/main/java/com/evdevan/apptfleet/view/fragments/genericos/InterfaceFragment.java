package com.evdevan.apptfleet.view.fragments.genericos;

import android.view.View;

import java.io.Serializable;

/**
 * onCreateView calls mapearComponentes, mapearAcoesComponentes and fimCreateView in that order,
 * after the layout is inflated.
 */
public interface InterfaceFragment extends Serializable {

    /**
     * Método que seta os valores dos componentes sendo:
     * <ol>
     * <li> id </li>
     * <li> constraints </li>
     * <li> dimensoes </li>
     * <li> tamanhos </li>
     * </ol>
     */
    void mapearComponentes();

    /**
     * Método utilizado para setar ações aos componentes criados.
     */
    void mapearAcoesComponentes();

    /**
     * Método inserir os componentes e inicializar a tela já finalizada.
     */
    void fimCreateView();

    /**
     * Método responsável por executar ação de clique de todos os botões criados na tela.
     */
    public void acaoOnClick(View v);
}
