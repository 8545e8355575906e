/*
 * Spring service for Prelendbookshelf rows, built on MyBatis-Plus, where each row ties a reader
 * (rdid) to a book record number and a library code. Reads use the inherited ServiceImpl query
 * helpers. The per-reader count is cached in the "monthLoanCalc" cache, and every write method
 * here evicts all entries of that cache so a later count is read fresh from the database. Insert,
 * save, delete and update return the row id and throw BusinessErrorException with code "500" when
 * the underlying call reports false.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;
import com.bravetor.opac.domain.Prelendbookshelf;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.PrelendbookshelfMapper;
import com.bravetor.opac.service.PrelendbookshelfService;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class PrelendbookshelfServiceImpl extends ServiceImpl<PrelendbookshelfMapper, Prelendbookshelf>
        implements PrelendbookshelfService {
    private static final Logger log = LoggerFactory.getLogger(PrelendbookshelfServiceImpl.class);

    @Override
    public Page<Prelendbookshelf> listPrelendbookshelfsByPage(int page, int pageSize, String factor) {
        log.info("正在执行分页查询prelendbookshelf: page = {} pageSize = {} factor = {}", page, pageSize, factor);
        QueryWrapper<Prelendbookshelf> queryWrapper = new QueryWrapper<>();
        // The rdid filter is a substring match and is added only when factor is non-empty, so a
        // null or "" factor pages over every row.
        queryWrapper.like(StringUtils.isNotEmpty(factor), "rdid", factor);

        // The inherited page call runs the count and the limited query, and the returned Page
        // carries both the records and the total.
        Page<Prelendbookshelf> result = super.page(new Page<>(page, pageSize), queryWrapper);
        log.info("分页查询prelendbookshelf完毕: 结果数 = {} ", result.getRecords().size());
        return result;
    }

    @Override
    public Prelendbookshelf getPrelendbookshelfById(int id) {
        log.info("正在查询prelendbookshelf中id为{}的数据", id);

        Prelendbookshelf prelendbookshelf = super.getById(id);
        log.info("查询id为{}的prelendbookshelf{}", id, null == prelendbookshelf ? "无结果" : "成功");
        return prelendbookshelf;
    }

    /**
     * The cache key is the literal joined with the reader id, e.g. rdid "R001" gives
     * "getPrelendbookshelfCountR001". The cached count is reused until any write method below
     * clears the whole cache.
     */
    @Override
    @Cacheable(value = "monthLoanCalc", key = "'getPrelendbookshelfCount' + #rdid")
    public Integer getPrelendbookshelfCountByRdid(String rdid) {
        log.info("正在查询prelendbookshelf中rdid为{}的数据", rdid);

        LambdaQueryWrapper<Prelendbookshelf> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Prelendbookshelf::getRdid, rdid);
        log.info("查询rdid为{}的prelendbookshelf{}", rdid, "成功");
        return super.count(queryWrapper);
    }

    @Override
    public List<Prelendbookshelf> getPrelendbookshelfByRdidAndIds(String rdid, Collection<String> ids) {
        log.info("正在查询prelendbookshelf中rdid为{}的数据", rdid);

        LambdaQueryWrapper<Prelendbookshelf> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Prelendbookshelf::getRdid, rdid);
        // When ids is null or empty, no id filter is added, so the call returns every row of that
        // reader rather than none.
        if(CollectionUtils.isNotEmpty(ids)) queryWrapper.in(Prelendbookshelf::getId, ids);

        List<Prelendbookshelf> prelendbookshelves = super.list(queryWrapper);
        log.info("查询rdid为{}的prelendbookshelf{}", rdid, "成功");
        return prelendbookshelves;
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public int insertPrelendbookshelf(Prelendbookshelf prelendbookshelf) {
        log.info("正在插入prelendbookshelf");
        // The returned id is read back from the entity, so this relies on save writing the
        // generated key into the passed object.
        if (super.save(prelendbookshelf)) {
            log.info("插入prelendbookshelf成功,id为{}", prelendbookshelf.getId());
            return prelendbookshelf.getId();
        } else {
            log.error("插入prelendbookshelf失败");
            throw new BusinessErrorException("500", "添加失败", null);
        }
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public int savePrelendbookshelf(Prelendbookshelf prelendbookshelf) {
        log.info("正在保存prelendbookshelf");

        // Rows are matched on the triple rdid, bookrecno and libcode. saveOrUpdate first tries an
        // update of the rows matching this wrapper and inserts only if none was updated, so saving
        // the same triple twice updates instead of duplicating.
        LambdaQueryWrapper<Prelendbookshelf> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Prelendbookshelf::getRdid, prelendbookshelf.getRdid())
                .eq(Prelendbookshelf::getBookrecno, prelendbookshelf.getBookrecno())
                .eq(Prelendbookshelf::getLibcode, prelendbookshelf.getLibcode());
        
        if (super.saveOrUpdate(prelendbookshelf, queryWrapper)) {
            // The row is re-read with the same wrapper because on the update path the passed
            // entity may carry no id. With default settings getOne throws if several rows share
            // the triple.
            prelendbookshelf = super.getOne(queryWrapper);
            log.info("保存prelendbookshelf成功,id为{}", prelendbookshelf.getId());
            return prelendbookshelf.getId();
        } else {
            log.error("保存prelendbookshelf失败");
            throw new BusinessErrorException("500", "保存失败", null);
        }
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public int deletePrelendbookshelfById(int id) {
        log.info("正在删除id为{}的prelendbookshelf", id);

        // removeById returns false when no row was deleted, e.g. for an unknown id, and that
        // becomes a BusinessErrorException naming the id.
        if (super.removeById(id)) {
            log.info("删除id为{}的prelendbookshelf成功", id);
            return id;
        } else {
            log.error("删除id为{}的prelendbookshelf失败", id);
            throw new BusinessErrorException("500", "删除失败[id=" + id + "]", null);
        }
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public boolean removeByIds(Collection<? extends Serializable> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return false;
        } else {
            // retBool turns the affected-row count into true only when it is above zero.
            return SqlHelper.retBool(baseMapper.deleteBatchIds(idList));
        }
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public boolean remove(Wrapper<Prelendbookshelf> queryWrapper) {
        return SqlHelper.retBool(baseMapper.delete(queryWrapper));
    }

    @Override
    @CacheEvict(value = "monthLoanCalc", allEntries = true)
    public int updatePrelendbookshelf(Prelendbookshelf prelendbookshelf) {
        log.info("正在更新id为{}的prelendbookshelf", prelendbookshelf.getId());

        // updateById matches on the primary key, so an entity with an id that matches no row
        // yields false and an exception.
        if (super.updateById(prelendbookshelf)) {
            log.info("更新d为{}的prelendbookshelf成功", prelendbookshelf.getId());
            return prelendbookshelf.getId();
        } else {
            log.error("更新id为{}的prelendbookshelf失败", prelendbookshelf.getId());
            throw new BusinessErrorException("500",
                    "更新失败[id=" + prelendbookshelf.getId() + "]", null);
        }
    }
}
