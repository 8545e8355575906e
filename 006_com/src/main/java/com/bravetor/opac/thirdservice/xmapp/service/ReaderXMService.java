/*
 * Declares reader operations keyed by a token, a reader id, an order number or an argument map,
 * returning maps, integer codes, strings or a success flag. The controller uses
 * getAppUserInfoFromApp for token lookups.
 */
package com.bravetor.opac.thirdservice.xmapp.service;

import com.bravetor.opac.domain.Reader;

import java.util.Map;

public interface ReaderXMService {
    Map<String, Object> getAppUserInfoFromApp(String token);
    
    Map<String, Object> getReaderInfoFromSB(String rdid);
    
    int getReaderBLF(String readerid, String token);
    
    int isAuthBLF(String api, String rdid);
    
    String getOrderIdFromApp(Map<String, Object> args);
    
    String synPayOrderInfo(String orderNo, String rdid);
    
    boolean addOrUpdateReaderXMapp(Reader reader, String token);
}
