/*
 * Carries a reader's registration data: identifiers, login name, password, name, certification
 * state, and two code-table values for certificate type and owning library.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Lombok's chained setters let callers build an instance in one expression, such as new
 * RegisterUserDto().setRdid(a).setRdname(b); rdcfstate is an Integer, so it may be null.
 */
@NoArgsConstructor
@Data
@Accessors(chain = true)
public class RegisterUserDto implements Serializable {
    /**
     *  读者号
     */
    private String rdid;

    /**
     *  读者登录号
     */
    private String rdloginid;

    /**
     *  读者密码
     */
    private String rdpasswd;

    /**
     * 读者姓名
     */
    private String rdname;

    /**
     *  认证状态
     */
    private Integer rdcfstate;

    /**
     *  证件类型：码值表 (226)
     */
    private String rdtype;

    /**
     *  所属图书馆 :码值表 (10)
     */
    private String rdlib;
}
