package com.bravetor.opac.service;

import com.bravetor.opac.domain.dto.SDSearchDTO;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

/**
 * 中心馆接口服务
 */
public interface SDSearchService {

    /**
     * 检索
     * @param dto
     */
    public Object search(@Valid SDSearchDTO dto);

    /**
     * 获取所有馆藏地
     */
    public Object getAllLocation();

    /**
     * 获取书目取书方式
     */
    public Object getBookPickupPlace(HttpServletRequest request);

    /**
     * 下单
     */
    public Object placeOrder(HttpServletRequest request, String dto);

    /**
     * 列表查询人临时通借取书方式
     */
    public Object listTransaction(HttpServletRequest request);

    /**
     * 取消指定临时通借取书方式
     */
    public Object cancelTrans(String tranId, HttpServletRequest request);

    /**
     * 获取指定临时通借详情
     */
    public Object getTransDetail(String tranId, HttpServletRequest request);

    /**
     * 解析馆藏地
     */
    public Object getLocation(@Valid String location, String libcode);

}
