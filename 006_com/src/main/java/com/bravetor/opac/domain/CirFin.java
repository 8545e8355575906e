/*
 * Serializable data holder for one fee record: amount and feetype, registration, loan and return
 * times, prepay amounts and identifying values, with no behaviour of its own.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field listed below.
 */
@Data
public class CirFin implements Serializable {

    private Object rdid;

    private String feetype;

    private BigDecimal fee;

    private Date regtime;

    private Object regman;

    private Object reglib;

    private Object orglib;

    private Object localcode;

    private Object barcode;

    private Long bookrecno;

    private Short paysign;

    private Object feememo;

    private Object paytype;

    private Object previousrdtype;

    private Object currentrdtype;

    private Date loandate;

    private Date returndate;

    private Object tranid;

    private Object serialno;

    private BigDecimal originalprepay;

    private BigDecimal balanceprepay;

    private Object title;
}
