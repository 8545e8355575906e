package com.bravetor.opac.common;

/**
 * 超星链接参数的加密，与 Des 相同。
 */
public class DesCX extends Des {
}
