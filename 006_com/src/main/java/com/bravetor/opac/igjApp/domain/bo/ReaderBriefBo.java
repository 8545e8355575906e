/*
 * Carries a subset of a Reader's fields, built through the static getByReader copy method, with
 * Lombok-generated chained setters.
 */
package com.bravetor.opac.igjApp.domain.bo;

import com.bravetor.opac.domain.Reader;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 非敏感登陆的读者对象
 */
@Data
@Accessors(chain = true)
public class ReaderBriefBo implements Serializable {


    private String rdid;
    private String rdName;
    private String rdCertify;
    private Integer rdcfstate;
    private String rdLib;
    private Date regDate;
    private String rdType;
    private String rdLoginId;
    private String othercardno;


    /**
     * Copies these nine fields one to one, so a field added to Reader stays out of the result
     * until it is added here. A null reader throws NullPointerException.
     */
    public static ReaderBriefBo getByReader(Reader reader){
        ReaderBriefBo sr=new ReaderBriefBo();
        sr.setRdid(reader.getRdid());
        sr.setRdName(reader.getRdName());
        sr.setRdCertify(reader.getRdCertify());
        sr.setRdcfstate(reader.getRdcfstate());
        sr.setRdLib(reader.getRdLib());
        sr.setRegDate(reader.getRegDate());
        sr.setRdType(reader.getRdType());
        sr.setRdLoginId(reader.getRdLoginId());
        sr.setOthercardno(reader.getOthercardno());
        return sr;
    }
}
