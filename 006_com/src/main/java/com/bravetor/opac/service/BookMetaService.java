/*
 * MyBatis-Plus service for BookMeta that also resolves digital-resource links as BookMetaLinkDto,
 * for one bookrecno or for a list of them.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.BookMeta;
import com.bravetor.opac.domain.BookMetaLinkDto;

import java.util.List;

/**
 * 图书元数据表 服务类
 */
public interface BookMetaService extends IService<BookMeta> {
    /**
     * Single-record counterpart of getLinkBatch; it returns one DTO where the batch form returns a
     * list.
     */
    BookMetaLinkDto getLinkByBookrecno(Long bookrecno);

    /**
     * 批量查询数字资源链接信息，其中主查询关联教育部链接，同时和电子图书进行关联查询，此处关联查询可多可少，因为不知道那个电子图书是CK关联的同时又是不存在OPAC中的，所以此处和所有电子图书进行关联查询
     * 注：如果要关联查询某个厂商的电子图书，在此代码中加一个join即可
     * @param bookrecnos
     * @return 返回links，最终排序方式建议以条件查询为准。
     */
    List<BookMetaLinkDto> getLinkBatch(List<Long> bookrecnos);
}
