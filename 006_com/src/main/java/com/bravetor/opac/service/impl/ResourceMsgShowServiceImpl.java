/*
 * Manages ResourceMsgShow records through the MyBatis-Plus base service and stores uploaded images
 * as FaqImage rows. A record's imgUrl holds an image id as text: uploadImage returns that id, and
 * delete, deleteBatch and update parse it back to an integer to remove the image through
 * FaqImageService. Every lookup by id goes through checkPermission.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.FaqImage;
import com.bravetor.opac.domain.ResourceMsgShow;
import com.bravetor.opac.domain.dto.IdsDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowDto;
import com.bravetor.opac.domain.dto.ResourceMsgShowPageDto;
import com.bravetor.opac.domain.vo.IdVo;
import com.bravetor.opac.domain.vo.ResourceMsgShowVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.ResourceMsgShowMapper;
import com.bravetor.opac.service.FaqImageService;
import com.bravetor.opac.service.ResourceMsgShowService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ResourceMsgShowServiceImpl extends ServiceImpl<ResourceMsgShowMapper, ResourceMsgShow> implements ResourceMsgShowService {

  @Autowired
  FaqImageService faqImageService;

  /**
   * Only checks that the row exists. A missing id raises BusinessErrorException with NOT_DATA and
   * the id, which stops the calling method before it changes anything.
   */
  private ResourceMsgShow checkPermission(Long id) {
    ResourceMsgShow entity = this.getById(id);
    if (entity == null) {
      throw new BusinessErrorException(ResultCode.NOT_DATA, id);
    }
    return entity;
  }

  @Override
  public ResourceMsgShowVo getDetail(Long id) {
    ResourceMsgShow entity = this.checkPermission(id);
    ResourceMsgShowVo vo = new ResourceMsgShowVo();
    BeanUtils.copyProperties(entity, vo);
    return vo;
  }

  @Override
  public List<ResourceMsgShowVo> allList(ResourceMsgShowDto params) {
    // Filters come from both the DTO and the raw request parameters, so this must run on a thread
    // serving an HTTP request. Elsewhere getRequestAttributes returns null and the getRequest call
    // throws.
    HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    QueryWrapper wrapper = QueryGenerator.initQueryWrapper(params, req.getParameterMap());
    List<ResourceMsgShowVo> list = baseMapper.select(wrapper);
    return list;
  }

  @Override
  public Page<ResourceMsgShowVo> page(ResourceMsgShowPageDto params) {
    HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    QueryWrapper wrapper = QueryGenerator.initQueryWrapper(params, req.getParameterMap());
    // The page number and page size come from the DTO's page and limit fields.
    Page<ResourceMsgShowVo> rtnPage = baseMapper.select(new Page<>(params.getPage(), params.getLimit()), wrapper);
    return rtnPage;
  }

  @Override
  public void delete(Long id) {
    ResourceMsgShow entity = checkPermission(id);
    // Image removal is best effort. A null or non-numeric imgUrl, or a failed delete, is swallowed
    // and the record is still removed.
    try{
      faqImageService.delImage(Integer.parseInt(entity.getImgUrl()));
    } catch (Exception e) {}
    this.removeById(id);
  }

  @Transactional(rollbackFor = Exception.class)
  @Override
  public void deleteBatch(IdsDto ids) {
    // Every id is resolved first, so one missing id throws before any image or row is deleted.
    List<ResourceMsgShow> entitys = ids.getIds().stream().map(this::checkPermission).collect(Collectors.toList());
    for (ResourceMsgShow item : entitys) {
      try{
        faqImageService.delImage(Integer.parseInt(item.getImgUrl()));
      } catch (Exception e) {}
    }
    this.removeByIds(ids.getIds());
  }

  @Transactional(rollbackFor = Exception.class)
  @Override
  public IdVo save(ResourceMsgShowDto params) {
    ResourceMsgShow entity = new ResourceMsgShow();
    BeanUtils.copyProperties(params, entity);
    this.save(entity);
    return new IdVo(entity.getId());
  }

  @SneakyThrows
  @Transactional(rollbackFor = Exception.class)
  @Override
  public Integer uploadImage(MultipartFile file) {
    // The extension test runs on the lower-cased name, so "PHOTO.JPG" passes while "photo.gif" or
    // a name without an extension is rejected.
    if (!file.getOriginalFilename().toLowerCase().matches("^.+\\.(png|jpg|jpeg|bmp)$")) {
      throw new BusinessErrorException(ResultCode.PARAMS_LACK, file.getOriginalFilename());
    }
    // The size is converted to kilobytes and anything over 1024 is rejected. For example,
    // 1,572,864 bytes gives 1536.0 and fails, while exactly 1,048,576 bytes gives 1024.0 and
    // passes.
    double fileSize = Double.parseDouble(file.getSize() + "") / 1024;
    if (fileSize > 1024.0) {
      throw new BusinessErrorException(ResultCode.PARAMS_LIMIT, fileSize);
    }
    byte[] bytes = file.getBytes();
    FaqImage faqImage = new FaqImage();
    faqImage.setImage(bytes);
    faqImage.setCreateTime(new Date());
    this.baseMapper.addImage(faqImage);
    // The returned id is whatever addImage left in faqImage.getId().
    return faqImage.getId();
  }

  @Transactional(rollbackFor = Exception.class)
  @Override
  public IdVo update(Long id, ResourceMsgShowDto params) {
    ResourceMsgShow entity = this.checkPermission(id);
    ResourceMsgShow update = new ResourceMsgShow();
    BeanUtils.copyProperties(params, update);
    // The stored id is used rather than one taken from params, so the DTO cannot point the update
    // at another row. updateTime is set on every update.
    update.setId(entity.getId());
    update.setUpdateTime(new Date());
    this.updateById(update);
    // The old image is deleted only after the row update, and only when a new imgUrl is given and
    // differs. For example, old "12" and new "15" removes image 12, while a null new imgUrl keeps
    // the old image; delete errors are ignored.
    if(update.getImgUrl() != null && !StringUtils.equals(entity.getImgUrl(),update.getImgUrl())){
      try{
        faqImageService.delImage(Integer.parseInt(entity.getImgUrl()));
      }catch (Exception e){}
    }
    return new IdVo(id);
  }
}
