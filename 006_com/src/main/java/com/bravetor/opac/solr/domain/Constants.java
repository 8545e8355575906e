/*
 * Defines a three-way letter-case choice, NONE, LOWERCASE or UPPERCASE.
 */
package com.bravetor.opac.solr.domain;

public class Constants {
    public enum LowerOrUpperCase {
        NONE, LOWERCASE, UPPERCASE
    }



    public static void main(String[] args) {
        System.out.println(LowerOrUpperCase.LOWERCASE);
    }
}
