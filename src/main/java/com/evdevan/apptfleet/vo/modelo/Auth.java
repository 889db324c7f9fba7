/*
 * Holds a session's login data: plate, registration, uuid, server login reply and group. Lombok's
 * @Data supplies the accessors, equals and hashCode; neither constructor sets uuid.
 */
package com.evdevan.apptfleet.vo.modelo;

import com.evdevan.apptfleet.vo.genericos.GenericObject;
import com.evdevan.apptfleet.vo.server.response.LoginResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Auth extends GenericObject {

    private String placa;
    private String matricula;
    private String uuid;
    private LoginResponse login;

    private String grupo;

    public Auth(String placa, String matricula, LoginResponse login) {
        this.placa = placa;
        this.matricula = matricula;
        this.login = login;
    }

    public Auth(String placa, String matricula, LoginResponse login, String grupo) {
        this.placa = placa;
        this.matricula = matricula;
        this.login = login;

        this.grupo = grupo;
    }

    /**
     * Because this method is declared here, Lombok does not generate its own toString, so
     * GenericObject's version is used.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
