/*
 * Provides link data for catalogue records from the meta table. Where several meta rows exist for
 * a record, the one with the latest update time is picked. The single lookup and the batch lookup
 * share this rule, and the annotation on the single method names the batch method and the key
 * getter it pairs with.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.domain.BookMeta;
import com.bravetor.opac.domain.BookMetaLinkDto;
import com.bravetor.opac.mapper.BookMetaMapper;
import com.bravetor.opac.service.BookMetaService;
import com.bravetor.opac.spring.annotation.mergerreq.PullRequests;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookMetaServiceImpl extends ServiceImpl<BookMetaMapper, BookMeta> implements BookMetaService {

    @Autowired
    BookMetaMapper bookMetaMapper;
    
    @Override
    @PullRequests(id = "getLinkByBookrecno",batchMethod = "getLinkBatch",compareMethod = "getBookrecno")
    public BookMetaLinkDto getLinkByBookrecno(Long bookrecno) {
        // Rows are newest first, so index 0 is the most recent meta row. Properties are copied
        // from it by matching names; with no rows the result is null.
        List<BookMeta> bookMetas = bookMetaMapper.selectList(new LambdaQueryWrapper<BookMeta>().eq(BookMeta::getBookrecno, bookrecno).orderByDesc(BookMeta::getUpdatedate));
        if(CollectionUtils.isEmpty(bookMetas)) {
            return null;
        }else {
            BookMetaLinkDto link=new BookMetaLinkDto();
            BeanUtils.copyProperties(bookMetas.get(0), link);
            return link;
        }
           
    }
    @Override
    public List<BookMetaLinkDto> getLinkBatch(List<Long> bookrecnos) {
        List<BookMeta> bookMetas = bookMetaMapper.selectList(new LambdaQueryWrapper<BookMeta>().in(BookMeta::getBookrecno, bookrecnos).orderByDesc(BookMeta::getUpdatedate));
        // groupingBy keeps the query order inside each group, so the first row per record is its
        // newest. For example, rows (5,t3), (7,t2), (5,t1) with t3>t2>t1 give group 5 [t3,t1] and
        // group 7 [t2], so links come from t3 and t2. Records with no meta row produce no entry,
        // and the output order does not follow the input list.
        List<BookMetaLinkDto> collect = bookMetas.stream().collect(Collectors.groupingBy(x -> x.getBookrecno())).entrySet().stream().map(x -> {
            BookMetaLinkDto link=new BookMetaLinkDto();
            //查询结果里已经按照更新日期倒序排序了 所以取第一条即可
            BeanUtils.copyProperties(x.getValue().get(0), link);
            return link;
        }).collect(Collectors.toList());
        return collect;
    }

}
