/*
 * Serializable reader summary whose getters, setters, equals and hashCode come from Lombok, with
 * setters chainable.
 */
package com.bravetor.opac.igjApp.domain.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ReaderBriefVo implements Serializable {

    private String rdid;
    private String rdName;
    private String rdCertify;
    /**
     * Boxed Integer, so an unset state stays null rather than zero.
     */
    private Integer rdcfstate;
    private String rdLib;
    private Date regDate;
    private String rdType;
    private String rdLoginId;
    private String othercardno;
}
