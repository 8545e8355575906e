/*
 * Extends the MyBatis-Plus IService for LibEnquirie entities, adding DTO-based listing, paging,
 * saving and updating that return LibEnquirieVo views or IdVo ids, plus single or batch deletion.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.LibEnquirie;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.LibEnquirieDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.LibEnquirieVo;

import java.util.List;

/**
 *  业务表
 */
public interface LibEnquirieService extends IService<LibEnquirie> {

  LibEnquirieVo getDetail(Long id);

  List<LibEnquirieVo> allList(LibEnquirieDto dto);

  Page<LibEnquirieVo> page(LibEnquirieDto dto);

  void delete(Long id);

  void deleteBatch(IdsDto dto);

  IdVo save(LibEnquirieDto dto);

  /**
   * Takes the target id as its own argument beside the DTO.
   */
  IdVo update(Long id, LibEnquirieDto dto);
}
