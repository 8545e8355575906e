/*
 * Holds one shared protocol constant, and main is empty.
 */
package com.bravetor.services.tulian;

public class Common {

    /**
     * 协议值
     */
    public static final int PROTOCOL_VALUE = -1;

    public static void main(String[] args) {
    }
}
