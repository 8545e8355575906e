package com.bravetor.opac.service;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.domain.OpenlibRes;

/**
 * 功能描述： 开放图书馆接口类
 *
 */
public interface OpenlibService {

    /**
     * description: 通过缓存续借图书
     * @param barcode
     * @param barcodeToken
     * @param renewDateOrDay
     * @return
     */
    public String barcodeTokenByCache(String barcode, String barcodeToken, String renewDateOrDay);

    /**
     * description: 续借图书
     * @param barcode
     * @param barcodeToken
     * @param renewDateOrDay
     * @return
     */
    public OpenlibRes barcodeToken(String barcode, String barcodeToken, String renewDateOrDay);
    /**
     *
     * description: 图书挂失
     * @param barcode
     * @param barcodeToken
     * @param lostCardNo
     * @param backCardNo
     * @param lostType
     * @return
     */
    public OpenlibRes barcodeLostDuRation(String barcode,
                                          String barcodeToken,
                                          String lostCardNo,
                                          String backCardNo,
                                          String lostType);
    /**
     * description: 线下借阅
     * @param barcode
     * @param rdid
     * @param token
     * @return
     */
    public OpenlibRes loanOffLineCirc(String barcode, String rdid, String token);

    /**
     * description: 获取用户欠费信息
     * @param rdid 用户编码
     * @return
     */
    public JSONObject getFinanceHistory(String rdid,String startDate,String endDate,String libcode,String type);
}
