/*
 * Manages navigation entries through MyBatis-Plus, with reads kept in the rdNavigateManage cache
 * and every write evicting that whole cache. The no-argument list returns only rows whose status
 * is "1" ordered by SHOW_ORDER, the paged query returns all rows in that order, and single rows
 * are fetched by id. Insert, delete and update return the affected id, or throw
 * BusinessErrorException with code 500 when the base service reports failure.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.domain.RdNavigateManage;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.RdNavigateManageMapper;
import com.bravetor.opac.service.RdNavigateManageService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class RdNavigateManageServiceImpl extends ServiceImpl<RdNavigateManageMapper, RdNavigateManage> implements RdNavigateManageService {
    private static final Logger log = LoggerFactory.getLogger(RdNavigateManageServiceImpl.class);


    /**
     * Overrides the inherited no-argument list so callers get only status "1" rows; the final call
     * goes to the inherited list(Wrapper) overload. Having no parameters, every call shares one
     * cache key.
     */
    @Override
    @Cacheable(value = "rdNavigateManage")
    public List<RdNavigateManage> list() {
        QueryWrapper<RdNavigateManage> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("status", "1");
        queryWrapper.orderByAsc("SHOW_ORDER");
        return list(queryWrapper);
    }

    @Override
    @Cacheable(value = "rdNavigateManage", key = "'page_'+#page+'_'+#pageSize")
    public Page<RdNavigateManage> listRdNavigateManagesByPage(int page, int pageSize, String factor) {
        log.info("正在执行分页查询rdNavigateManage: page = {} pageSize = {} factor = {}", page, pageSize, factor);
        QueryWrapper<RdNavigateManage> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByAsc("SHOW_ORDER");

        Page<RdNavigateManage> result = super.page(new Page<>(page, pageSize), queryWrapper);
        log.info("分页查询rdNavigateManage完毕: 结果数 = {} ", result.getRecords().size());
        return result;
    }


    @Override
    @Cacheable(value = "rdNavigateManage", key = "'get_'+#id")
    public RdNavigateManage getRdNavigateManageById(int id) {
        log.info("正在查询rdNavigateManage中id为{}的数据", id);
        RdNavigateManage rdNavigateManage = super.getById(id);
        log.info("查询id为{}的rdNavigateManage{}", id, null == rdNavigateManage ? "无结果" : "成功");
        return rdNavigateManage;
    }


    @Override
    @CacheEvict(value = "rdNavigateManage", allEntries = true)
    public Integer insertRdNavigateManage(RdNavigateManage rdNavigateManage) {
        log.info("正在插入rdNavigateManage");
        if (super.save(rdNavigateManage)) {
            log.info("插入rdNavigateManage成功,id为{}", rdNavigateManage.getId());
            // The id is read back from the entity once save has completed.
            return rdNavigateManage.getId();
        }
        log.error("插入rdNavigateManage失败");
        throw new BusinessErrorException("500", "添加失败", null);
    }

    @Override
    @CacheEvict(value = "rdNavigateManage", allEntries = true)
    public Integer deleteRdNavigateManageById(int id) {
        log.info("正在删除id为{}的rdNavigateManage", id);
        if (super.removeById(id)) {
            log.info("删除id为{}的rdNavigateManage成功", id);
            return id;
        }
        log.error("删除id为{}的rdNavigateManage失败", id);
        throw new BusinessErrorException("500", "删除失败[id=" + id + "]", null);
    }


    @Override
    @CacheEvict(value = "rdNavigateManage", allEntries = true)
    public Integer updateRdNavigateManage(RdNavigateManage rdNavigateManage) {
        log.info("正在更新id为{}的rdNavigateManage", rdNavigateManage.getId());
        if (super.updateById(rdNavigateManage)) {
            log.info("更新d为{}的rdNavigateManage成功", rdNavigateManage.getId());
            return rdNavigateManage.getId();
        }
        log.error("更新id为{}的rdNavigateManage失败", rdNavigateManage.getId());
        throw new BusinessErrorException("500", "更新失败[id=" + rdNavigateManage.getId() + "]", null);
    }
}
