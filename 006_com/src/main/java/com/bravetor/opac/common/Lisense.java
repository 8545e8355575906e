package com.bravetor.opac.common;

/**
 * 证书资源信息
 */
public class Lisense {

    /** 是否拥有题录资源; 1:表示有; 0:表示无*/
    public static final String HAVE_BOOK_META_RESOURCE = "1";

}
