/*
 * Service for Biblios records built on MyBatis-Plus IService, so the generic CRUD methods are
 * inherited alongside the named ones. Paged results use the MyBatis-Plus Page type. Insert, delete
 * and update all return a Long rather than a boolean.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.dto.BookInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 题录表 服务类
 */
public interface BibliosService extends IService<Biblios> {
    /**
     * fields arrives as one String, whereas getBibliosMeta takes its field names as a Collection.
     */
    Page<Biblios> listBibliossByPage(int pageNo,int pageSize,String fields);

    Biblios getBibliosById(Long id);

    Long insertBiblios(Biblios biblios);

    Long deleteBibliosById(Long id);

    Long updateBiblios(Biblios biblios);

    /**
     * 为solr批量建立索引提供数据，其他地方不要调用，如果要搜索书目数据请调用solr
     * @param pageNo
     * @param pageSize
     * @param filed
     * @return
     */
    Page<Map<String, Object>> getBibliosMeta(int pageNo, int pageSize, String order,Collection<String> filed);

    /**
     * 专用接口，禁止其它地方调用！
     * @param bookInfo
     * @return
     */
    List<Biblios> selectByCcCultureBookInfo(BookInfo bookInfo);
    Holding getRecnoAndTitleAndByBarcode (String barcode);
}
