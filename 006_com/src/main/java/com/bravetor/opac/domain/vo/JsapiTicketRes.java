/*
 * Holds errcode, errmsg and ticket; errcode is a String, not a number.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

@Data
public class JsapiTicketRes {

    private String errcode;
    private String errmsg;
    private String ticket;
}
