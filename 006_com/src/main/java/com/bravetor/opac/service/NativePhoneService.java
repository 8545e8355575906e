/*
 * Declares one check of whether a given phone number string exists.
 */
package com.bravetor.opac.service;

public interface NativePhoneService {
    public boolean isExist(String phone);
}
