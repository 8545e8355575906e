/*
 * Lombok @Data holder of a client_access_token and an errmsg, named as given.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

@Data
public class ClientTokenRes {

    private String client_access_token;
    private String errmsg;
}
