/*
 * Manages LibEnquirie records through MyBatis-Plus ServiceImpl, turning entities into
 * LibEnquirieVo objects and filling each view's libname from LibcodeService's code-to-name map.
 * Lookups by id pass through checkPermission, which turns a missing row into a
 * BusinessErrorException carrying ResultCode.NOT_DATA. save refuses a second record with the same
 * libcode, and batch deletion checks every id before removing any. update writes a fresh entity
 * carrying the DTO's fields, the stored id and a new update time.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.LibEnquirie;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.LibEnquirieDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.LibEnquirieVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.LibEnquirieMapper;
import com.bravetor.opac.service.LibEnquirieService;
import com.bravetor.opac.service.LibcodeService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LibEnquirieServiceImpl extends ServiceImpl<LibEnquirieMapper, LibEnquirie>
		implements LibEnquirieService {
	@Autowired
	LibcodeService libcodeService;

	/**
	 * Checks existence only: it throws NOT_DATA with the id when no row matches, and otherwise
	 * returns the loaded entity for callers that need it.
	 */
	private LibEnquirie checkPermission(Long id) {

		LibEnquirie entity = getById(id);
		if (entity == null) {
			throw new BusinessErrorException(ResultCode.NOT_DATA, id);
		}
		return entity;
	}

	@Override
	public LibEnquirieVo getDetail(Long id) {
		LibEnquirie entity = checkPermission(id);
		LibEnquirieVo vo = new LibEnquirieVo();
		BeanUtils.copyProperties(entity, vo);
		return vo;
	}

	@Override
	public List<LibEnquirieVo> allList(LibEnquirieDto dto) {
		// Loads every row with an empty lambda query, so there is no filtering or paging.
		List<LibEnquirie> list = this.list(Wrappers.<LibEnquirie>lambdaQuery());

		Map<String, String> libcodeMapWithCache = libcodeService.getLibcodeMapWithCache();
		return list.stream().map(res -> {
			LibEnquirieVo vo = new LibEnquirieVo();
			BeanUtils.copyProperties(res, vo);
			String libcode = vo.getLibcode();
			// A libcode containing commas is resolved code by code through libnames; otherwise a
			// single map lookup is used, which yields null for an unknown or null code.
			if (libcode != null && libcode.contains(",")) {
				vo.setLibname(libnames(libcode, libcodeMapWithCache));
			} else {
				vo.setLibname(libcodeMapWithCache.get(libcode));
			}
			return vo;
		}).collect(Collectors.toList());
	}

	@Override
	public Page<LibEnquirieVo> page(LibEnquirieDto dto) {
		// Page number and size come from dto; getPage and getLimit must be non-null, or longValue
		// throws.
		Page<LibEnquirie> page = this.page(new Page<>(dto.getPage().longValue(), dto.getLimit().longValue()),
				Wrappers.<LibEnquirie>lambdaQuery());

		Map<String, String> libcodeMapWithCache = libcodeService.getLibcodeMapWithCache();

		// A new Page copies current, size and total from the entity page so the converted records
		// can be set on it.
		Page<LibEnquirieVo> rtnPage = new Page<>(page.getCurrent(), page.getSize(), page.getTotal());

		List<LibEnquirieVo> list = page.getRecords().stream().map(res -> {
			LibEnquirieVo vo = new LibEnquirieVo();
			BeanUtils.copyProperties(res, vo);
			// Unlike allList, every record goes through libnames, so a single code simply yields
			// its one name.
			vo.setLibname(libnames(vo.getLibcode(), libcodeMapWithCache));
			return vo;
		}).collect(Collectors.toList());

		rtnPage.setRecords(list);
		return rtnPage;
	}

	/** The names of the comma-separated library codes, joined by commas ("null" for an unknown code). */
	private static String libnames(String libcodes, Map<String, String> libcodeMap) {
		// Example: "01,02", with only 01 mapped to A, builds ",A,null", and substring(1) removes
		// the leading comma to give "A,null".
		String libname = "";
		for (String s : libcodes.split(",")) {
			libname += "," + libcodeMap.get(s);
		}
		return libname.substring(1);
	}

	@Override
	public void delete(Long id) {
		checkPermission(id);
		removeById(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteBatch(IdsDto dto) {
		// Every id is checked before removeByIds runs, so one missing id throws NOT_DATA before
		// anything is removed.
		for (Long id : dto.getIds()) {
			checkPermission(id);
		}
		removeByIds(dto.getIds());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public IdVo save(LibEnquirieDto dto) {
		// Rejects the DTO when any row already has its libcode, throwing SUCCESS_IS_HAVE with that
		// libcode; the count and the insert share one transaction.
		int count = this.count(new QueryWrapper<LibEnquirie>().eq("libcode", dto.getLibcode()));
		if (count >= 1) {
			throw new BusinessErrorException(ResultCode.SUCCESS_IS_HAVE, dto.getLibcode());
		}

		LibEnquirie entity = new LibEnquirie();
		BeanUtils.copyProperties(dto, entity);
		this.save(entity);
		return new IdVo(entity.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public IdVo update(Long id, LibEnquirieDto dto) {
		LibEnquirie entity = checkPermission(id);
		// A new entity is built from the DTO instead of modifying the loaded one; only the id
		// comes from the stored row, and updateTime is set to the current time.
		LibEnquirie update = new LibEnquirie();
		BeanUtils.copyProperties(dto, update);
		update.setId(entity.getId());
		update.setUpdateTime(new Date());
		this.updateById(update);
		return new IdVo(id);
	}

}
