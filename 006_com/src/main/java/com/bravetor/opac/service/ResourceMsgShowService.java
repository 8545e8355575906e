/*
 * Extends the MyBatis-Plus IService for ResourceMsgShow, so the generic CRUD methods come with it.
 * On top of those it adds DTO-based detail, list and paged queries that return view objects,
 * single and batch delete, image upload, and save or update by id.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.ResourceMsgShow;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowPageDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.ResourceMsgShowVo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface ResourceMsgShowService extends IService<ResourceMsgShow> {

    ResourceMsgShowVo getDetail(Long id);
    
    List<ResourceMsgShowVo> allList(ResourceMsgShowDto dto);
    
    /**
     * Overloads IService's own page methods by argument type, so the static type of the argument
     * picks which one runs.
     */
    Page<ResourceMsgShowVo> page(ResourceMsgShowPageDto dto);
    
    void delete(Long id);
    
    void deleteBatch(IdsDto ids);
    
    Integer uploadImage(MultipartFile image);
    
    /**
     * Overloads IService.save, which takes the entity; this one takes the DTO and returns an IdVo.
     */
    IdVo save(ResourceMsgShowDto dto);
    
    IdVo update(Long id, ResourceMsgShowDto dto);
}
