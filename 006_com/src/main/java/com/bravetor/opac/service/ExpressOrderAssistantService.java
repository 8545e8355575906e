/*
 * Covers ExpressOrderAssistant records: creating them directly or from an Order, deleting by id or
 * rdid, and looking them up by id, by barcode or by lists of barcodes or orders. The list queries
 * differ in which records they consider, as their own comments describe, and three of them also
 * take an rdid. Even the single-barcode lookup returns a list, so one barcode may yield several
 * records.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.ExpressOrderAssistant;
import com.bravetor.opac.domain.Order;

import java.util.List;

public interface ExpressOrderAssistantService {
    //添加快递协助表
    boolean add(ExpressOrderAssistant eoa);

    /**
     * 根据order添加ExpressAssistantService实例对象
     * @param order
     */
    boolean addExpressOrderAssistantByOrder(Order order);

    /**
     * Overload that receives a list of lendTranIds with the Order; the one-argument form takes the
     * Order alone.
     */
    boolean addExpressOrderAssistantByOrder(Order order, List<String> lendTranIds);

    /**
     * 根据id删除ExpressAssistantService实例对象
     *
     * @param id
     */
    boolean deleteById(long id);

    /**
     * Deletes by rdid instead of by record id, and like deleteById reports the outcome as a
     * boolean.
     */
    boolean deleteByRdid(String rdid);

    /**
     * 根据id，获取ExpressAssistantService实例对象
     *
     * @param id
     * @return
     */
    ExpressOrderAssistant getExpressOrderAssistantByid(long id);


    /**
     * 根据barcode，返回ExpressAssistantService实例对象
     *
     * @param baocode
     * @return
     */
    List<ExpressOrderAssistant> getExpressOrderAssistantByBarcode(String baocode);


//    根据条码列表，查询各条码所在馆列表
    List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodes(List<String> barcodes);

    //根据条码列表，在所有express_assistant中（并满足首次取书馆新建），查询各条码对应的所在馆
    List<ExpressOrderAssistant> getExpressOrderAssistantListInFirstCreatedByBarcodes(List<String> barcodes);

    //根据条码列表，在所有express_assistant中（并满足非首次取书馆新建，和非读者登陆馆），查询各条码对应的所在馆
    List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(List<String> barcodes, String rdid);

    //根据条码列表，在所有express_assistant中（并满足读者借阅馆=快递取书馆），查询各条码对应的所在馆
    List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndBarcodes(List<String> barcodes, String rdid);

    //根据订单列表，在所有express_assistant中（并满足读者借阅馆=快递取书馆），查询各条码对应的所在馆
    List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndOrders(List<Order> orders, String rdid);
}
