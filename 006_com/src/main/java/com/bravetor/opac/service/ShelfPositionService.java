/*
 * Extends the MyBatis-Plus IService for ShelfPosition with DTO-based operations: detail, unpaged
 * and paged lists, single and batch delete, and save and update that return an IdVo.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.ShelfPosition;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.ShelfPositionDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.ShelfPositionVo;

import java.util.List;

public interface ShelfPositionService extends IService<ShelfPosition> {


	ShelfPositionVo getDetail(Long id);

	List<ShelfPositionVo> allList(ShelfPositionDto shelfPositionDto);

	/**
	 * Overloads IService's own page and save by parameter type, so passing a ShelfPositionDto
	 * selects these versions and not the entity-based ones.
	 */
	Page<ShelfPositionVo> page(ShelfPositionDto shelfPositionDto);

	void delete(Long id);
	void deleteBatch(IdsDto dto);

	IdVo save(ShelfPositionDto shelfPositionDto);

	IdVo update(Long id, ShelfPositionDto shelfPositionDto);

}
