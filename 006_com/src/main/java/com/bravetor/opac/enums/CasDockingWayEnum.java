/*
 * Maps each docking-way code, the strings "1" through "8", to a package-style identifier string.
 * getVal returns the code and getMsg returns the identifier; no lookup between the two is defined
 * here.
 */
package com.bravetor.opac.enums;

public enum CasDockingWayEnum {

    CAS_DOCKING_WAY_1("1","edu.yale.its.tp.cas"),
    CAS_DOCKING_WAY_2("2","org.jasig.cas"),
    CAS_DOCKING_WAY_3("3","org.ly.uap"),
    CAS_DOCKING_WAY_4("4","com.neusoft.cas"),
    CAS_DOCKING_WAY_5("5","com.kingstar.sso"),
    CAS_DOCKING_WAY_6("6","zwfw.sd.gov"),
    CAS_DOCKING_WAY_7("7","bravetor.sso"),
    CAS_DOCKING_WAY_8("8","interface");

    private String val;
    private String msg;

    public String getVal() {
        return val;
    }


    public String getMsg() {
        return msg;
    }

    CasDockingWayEnum(String val, String msg){
        this.val=val;
        this.msg=msg;
    }
}
