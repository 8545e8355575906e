/*
 * Pairs each encryption setting key with a text description of its allowed values and default.
 * Every key string equals its constant's name; getKey returns the key and getValue returns the
 * description.
 */
package com.bravetor.opac.enums;

public enum EncryptEnum {

    ISENCRYPT("ISENCRYPT", "0 明文 默认,1 md5,2 md5+SM3"),

    OPPWDENCRYPTTYPE("OPPWDENCRYPTTYPE", "1 明文 默认,2 md5,3 md5+SM3"),

    ISRDINFOENCRYPT("ISRDINFOENCRYPT", "加密标识 0：不加密，1：加密 默认0"),

    RDENCRYPTTYPE("RDENCRYPTTYPE", "0：不加密，1：AES加密，2：SM4加密 默认0"),

    RDENCRYPTKEY("RDENCRYPTKEY", "加密因子");

    private String key;

    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    EncryptEnum(String key,String value) {
        this.key=key;
        this.value=value;
    }
}
