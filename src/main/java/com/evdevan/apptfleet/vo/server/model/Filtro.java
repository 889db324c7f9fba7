/*
 * Holds an optional status and a date range, created through Lombok's builder or either
 * constructor, with no field checked.
 */
package com.evdevan.apptfleet.vo.server.model;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Filtro {
    private String status;
    private Date dataInicial;
    private Date dataFinal;
}
