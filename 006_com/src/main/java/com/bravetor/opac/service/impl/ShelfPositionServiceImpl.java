/*
 * Provides create, read, update and delete for shelf position rows through MyBatis-Plus's
 * ServiceImpl, with every lookup by id going through checkPermission, which throws when no row
 * exists. The list and page queries build their filters from both the dto and the current HTTP
 * request's parameters, sort by show_order descending, and add curlocalName from the LocalService
 * map. Both query methods cache in DEFAULT_CACHE_5_MIN under keys made from the dto and the
 * request parameters. All four write methods clear that whole cache, so no stale list or page
 * outlives a change.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.ShelfPosition;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.ShelfPositionDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.ShelfPositionVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.ShelfPositionMapper;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ShelfPositionService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class ShelfPositionServiceImpl extends ServiceImpl<ShelfPositionMapper, ShelfPosition>
                      implements ShelfPositionService {

    @Autowired
    LocalService localService;
    
	/**
	 * Only checks that the row exists and returns it. A missing id raises BusinessErrorException
	 * with NOT_DATA and that id, so callers never get null.
	 */
	private ShelfPosition checkPermission(Long id){
		ShelfPosition entity = this.getById(id);
		if (entity == null) {
			throw new BusinessErrorException(ResultCode.NOT_DATA, id);
		}
		return entity;
	}

    @Override
    public ShelfPositionVo getDetail(Long id){
    	ShelfPosition result = this.checkPermission(id);
        ShelfPositionVo vo = new ShelfPositionVo();
        BeanUtils.copyProperties(result, vo);
        return vo;
    }

	/**
	 * The current request's parameter names and values as text, for the cache keys: the query reads
	 * its filters from them as well as from the dto.
	 */
	public static String requestParamsKey() {
		Map<String, String[]> params = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest().getParameterMap();
		// The key joins the parameter names and the nested value arrays; for example, ?a=1&a=2
		// gives "[a]_[[1, 2]]". Without this part, requests with the same dto but different extra
		// parameters would share one cache entry.
		return params.keySet() + "_" + Arrays.deepToString(params.values().toArray());
	}

	@Override
	@Cacheable(value = "DEFAULT_CACHE_5_MIN", key="'allList' + '_' + #dto + '_' + T(com.bravetor.opac.service.impl.ShelfPositionServiceImpl).requestParamsKey()")
	public List<ShelfPositionVo> allList(ShelfPositionDto dto) {
        dto.toString();
		// Reads the live request's parameter map, so this can only run on a thread bound to a web
		// request. The cache key reads the same parameters for the same reason.
		QueryWrapper<ShelfPosition> queryWrapper=QueryGenerator.initQueryWrapper(dto,
                ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
		queryWrapper.orderByDesc("show_order");
        List<ShelfPosition> result = this.list(queryWrapper);

		// Fetched once per call rather than once per row; a curlocal code absent from the map
		// leaves curlocalName null.
		Map<String, String> localMapWithCache = this.localService.getLocalMapWithCache();
		return result.stream().map(res -> {
                    ShelfPositionVo vo = new ShelfPositionVo();
                    BeanUtils.copyProperties(res, vo);
					vo.setCurlocalName(localMapWithCache.get(vo.getCurlocal()));
                    return vo;
                }).collect(Collectors.toList());
	}

    /**
     * The cache key holds page and limit followed by the dto and the request parameters; for
     * example, page 2 with limit 10 starts with "page_2_10".
     */
    @Override
    @Cacheable(value = "DEFAULT_CACHE_5_MIN", key="'page'+'_'+ #dto.page +'_'+ #dto.limit + '_' + #dto + '_' + T(com.bravetor.opac.service.impl.ShelfPositionServiceImpl).requestParamsKey()")
    public Page<ShelfPositionVo> page(ShelfPositionDto dto) {
    	QueryWrapper<ShelfPosition> queryWrapper=QueryGenerator.initQueryWrapper(dto,
                ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
    	queryWrapper.orderByDesc("show_order");
        // dto.getPage() is the page number and dto.getLimit() the page size, both passed straight
        // to the paginated query.
        Page<ShelfPosition> result =
                        this.page(new Page<ShelfPosition>(dto.getPage(), dto.getLimit()),queryWrapper);
		Map<String, String> localMapWithCache = this.localService.getLocalMapWithCache();
		// Carries over current, size and total so the returned VO page keeps the paging metadata
		// of the entity page.
		Page<ShelfPositionVo> rtnPage = new Page<ShelfPositionVo>(result.getCurrent(),result.getSize(),result.getTotal());
        List<ShelfPositionVo> list = result.getRecords().stream().map(res -> {
                    ShelfPositionVo vo = new ShelfPositionVo();
                    BeanUtils.copyProperties(res, vo);
					vo.setCurlocalName(localMapWithCache.get(vo.getCurlocal()));
                    return vo;
                }).collect(Collectors.toList());
		rtnPage.setRecords(list);
        return rtnPage;
    }

    @Override
    @CacheEvict(value = {"DEFAULT_CACHE_5_MIN"},allEntries = true)
    public void delete(Long id){
        // Called first so that deleting an unknown id throws instead of silently removing nothing.
        this.checkPermission(id);
        this.removeById(id);
    }

    @Override
    @CacheEvict(value = {"DEFAULT_CACHE_5_MIN"},allEntries = true)
    @Transactional(rollbackFor = Exception.class) 
    public void deleteBatch(IdsDto dto){
        // Every id is checked before anything is removed, so one missing id aborts the whole batch
        // with no rows deleted.
        for(Long id : dto.getIds()){
            this.checkPermission(id);
        }
		this.removeByIds(dto.getIds());
    }

    @Override
    @Transactional(rollbackFor = Exception.class) 
	@CacheEvict(value = {"DEFAULT_CACHE_5_MIN"},allEntries = true)
	public IdVo save(ShelfPositionDto dto) {
		ShelfPosition entity = new ShelfPosition();
		BeanUtils.copyProperties(dto, entity);
		// This calls the inherited save(ShelfPosition) overload, not this method. The entity's id
		// is read back after the insert.
		this.save(entity);
		return new IdVo(entity.getId());
	}

	@Override
    @Transactional(rollbackFor = Exception.class) 
	@CacheEvict(value = {"DEFAULT_CACHE_5_MIN"},allEntries = true)
	public IdVo update(Long id, ShelfPositionDto dto) {
		ShelfPosition entity = this.checkPermission(id);
		ShelfPosition update = new ShelfPosition();
		BeanUtils.copyProperties(dto, update);	
		// The id from the loaded row is set last, overriding any id that copyProperties took from
		// the dto.
		update.setId(entity.getId());
		update.setUpdateTime(new Date());
		this.updateById(update);
		return new IdVo(id);
	}
}
