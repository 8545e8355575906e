/*
 * Stores each reader's chosen navigation entries through MyBatis-Plus: plain paged listing, lookup
 * by id, and single-row insert, delete and update that return the id or throw
 * BusinessErrorException with code 500 on failure. saveReaderNavigate replaces a reader's whole
 * selection in one transaction, and getRdNavigateInfoByRdid reads it back through a custom mapper
 * query. Nothing here is cached.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.domain.RdNavigate;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.RdNavigateMapper;
import com.bravetor.opac.service.RdNavigateService;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RdNavigateServiceImpl extends ServiceImpl<RdNavigateMapper, RdNavigate> implements RdNavigateService {
    private static final Logger log = LoggerFactory.getLogger(RdNavigateServiceImpl.class);

    /**
     * Needed for the custom per-reader query, which the inherited base service methods do not
     * provide.
     */
    @Autowired
    private RdNavigateMapper rdNavigateMapper;

    @Override
    public Page<RdNavigate> listRdNavigatesByPage(int page, int pageSize, String factor) {
        log.info("正在执行分页查询rdNavigate: page = {} pageSize = {} factor = {}", page, pageSize, factor);
        QueryWrapper<RdNavigate> queryWrapper = new QueryWrapper<>();
        Page<RdNavigate> result = super.page(new Page<>(page, pageSize));
        log.info("分页查询rdNavigate完毕: 结果数 = {} ", result.getRecords().size());
        return result;
    }

    @Override
    public RdNavigate getRdNavigateById(int id) {
        log.info("正在查询rdNavigate中id为{}的数据", id);
        RdNavigate rdNavigate = super.getById(id);
        log.info("查询id为{}的rdNavigate{}", id, null == rdNavigate ? "无结果" : "成功");
        return rdNavigate;
    }

    @Override
    public int insertRdNavigate(RdNavigate rdNavigate) {
        log.info("正在插入rdNavigate");
        if (super.save(rdNavigate)) {
            log.info("插入rdNavigate成功,id为{}", rdNavigate.getId());
            return rdNavigate.getId();
        }
        log.error("插入rdNavigate失败");
        throw new BusinessErrorException("500", "添加失败", null);
    }

    @Override
    public int deleteRdNavigateById(int id) {
        log.info("正在删除id为{}的rdNavigate", id);
        if (super.removeById(id)) {
            log.info("删除id为{}的rdNavigate成功", id);
            return id;
        }
        log.error("删除id为{}的rdNavigate失败", id);
        throw new BusinessErrorException("500", "删除失败[id=" + id + "]", null);
    }

    @Override
    public int updateRdNavigate(RdNavigate rdNavigate) {
        log.info("正在更新id为{}的rdNavigate", rdNavigate.getId());
        if (super.updateById(rdNavigate)) {
            log.info("更新d为{}的rdNavigate成功", rdNavigate.getId());
            return rdNavigate.getId();
        }
        log.error("更新id为{}的rdNavigate失败", rdNavigate.getId());
        throw new BusinessErrorException("500", "更新失败[id=" + rdNavigate.getId() + "]", null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class,propagation = Propagation.REQUIRED)
    public boolean saveReaderNavigate(String navigateids, Reader reader) {
        // split keeps empty inner parts and Integer.parseInt rejects them, so an empty string or
        // "5,,2" throws NumberFormatException after the delete has run, and the rollback undoes
        // it.
        String[] navigateidArray = navigateids.split(",");
        // Every existing row for this reader goes first, so the new list replaces the old one
        // instead of merging with it.
        remove(new LambdaQueryWrapper<RdNavigate>().eq( RdNavigate::getRdid,reader.getRdid()));
        List<RdNavigate> rdNavigates = IntStream.range(0, navigateidArray.length).mapToObj(x -> {
            RdNavigate rdNavigate = new RdNavigate();
            rdNavigate.setNavigateid(Integer.parseInt(navigateidArray[x]));
            // Show order is the position in the input: "5,2,9" gives entry 5 order 0, entry 2
            // order 1 and entry 9 order 2.
            rdNavigate.setShowOrder(x);
            rdNavigate.setRdid(reader.getRdid());
            return rdNavigate;
        }).collect(Collectors.toList());
        // A batch size of 1 writes each row in its own batch; the returned boolean is saveBatch's
        // result.
        return saveBatch(rdNavigates, 1);
    }

    @Override
    public List<RdNavigate> getRdNavigateInfoByRdid(String rdid) {
        List<RdNavigate> rdNavigateInfoByRdid = rdNavigateMapper.getRdNavigateInfoByRdid(rdid);
        return rdNavigateInfoByRdid;
    }
}
