/*
 * Describes a user profile, with avatar, pay and open identifiers, ID card, nickname, card type,
 * mobile number, name and real-name status, as a serializable object exchanged as JSON.
 */
package com.bravetor.opac.igjApp.domain.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

@NoArgsConstructor
@Data
@Accessors(chain = true)
public class UserDto implements Serializable {

    /**
     * 头像
     */
    private String headImg;
    /**
     * payId
     */
    private String payId;
    /**
     * 身份证
     */
    @JsonProperty("iDcard")
    private String iDcard;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * openId
     */
    private String openId;
    /**
     * 证件类型
     */
    private int cardType;
    /**
     * 手机号
     */
    private String mobileNo;
    /**
     * 姓名
     */
    private String userName;
    /**
     * 状态
     */
    private int realNameStatus;
}
