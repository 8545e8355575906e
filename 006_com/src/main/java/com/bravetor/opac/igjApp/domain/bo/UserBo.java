/*
 * Serializable holder for a user's profile and identity fields, with Lombok getters and chained
 * setters that return the object itself.
 */
package com.bravetor.opac.igjApp.domain.bo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class UserBo implements Serializable {

    private String  mobileNo;
    private int realNameStatus;
    private String openId;
    private String headImg;
    private String userName;
    private String nickName;
    private String iDcard;
    private String payId;
    private String cardType;
}
