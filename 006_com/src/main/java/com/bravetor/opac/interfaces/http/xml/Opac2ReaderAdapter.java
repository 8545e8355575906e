/*
 * Plain holder of a reader record's columns for the Opac2 interface, covering identity and login,
 * personal data, type and library, validity dates, contact details, photo and running totals.
 * Lombok @Data generates accessors, equals, hashCode and toString over all of them.
 */
package com.bravetor.opac.interfaces.http.xml;

import java.util.Date;

import lombok.Data;

/**
 * 读者 (reader table) as the Opac2 (Interlib 2) interface adapter reads and writes it
 */
@Data
public class Opac2ReaderAdapter {

    private String rdid;
    private String rdLoginId;
    private String rdPasswd;
    private String rdName;
    private String rdCertify;
    private Date rdBornDate;
    /**
     * Numeric columns are primitive ints, so a missing value reads as 0 and cannot be told apart
     * from a stored 0.
     */
    private int rdSex;
    private int rdcfstate;
    private String rdType;
    private int rdGlobal;
    private String rdLibType;
    private String rdLib;
    private Date startDate;
    private Date endDate;
    private String rdAddress;
    private String rdPostCode;
    private String rdEmail;
    private String rdPhone;
    private String rdUnit;
    private String rdRemark;
    private String rdInterest;
    private String rdSpecialty;
    private String rdSort1;
    private String rdSort2;
    private String rdSort3;
    private String rdSort4;
    private String rdSort5;
    /**
     * Photo bytes; Lombok compares this array by content in equals and hashCode.
     */
    private byte[] rdPhoto;
    private String rdNation;
    private String rdNative;
    private Date rdIntime;
    private int rdScore;
    private int rdTotalLoanCount;
    private int rdTotalResCount;
    private int rdTotalRenewCount;
    private int rdTotalBravetorNum;
    private int rdTotalPeccancy;
    private String operator;
    private Date dueTime;
    private String sprule;
    private int rdCenter;
    private String centerRule;
}
