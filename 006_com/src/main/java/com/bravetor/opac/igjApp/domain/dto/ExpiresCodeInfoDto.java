/*
 * Holds an initial code and an authorization code with a validity period, as a serializable data
 * holder with no logic of its own.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Lombok generates getters and setters, with setters returning this for chaining; expiresIn starts
 * at 0 until set.
 */
@NoArgsConstructor
@Data
@Accessors(chain = true)
public class ExpiresCodeInfoDto implements Serializable {
    /**
     * 有效期
     */
    private int expiresIn=0;

    /**
     * 初始码
     */
    private String initCode;

    /**
     * 授权码
     */
    private String authCode;
}
