/*
 * Reads and writes dictionary items, mostly by passing each call straight to the injected mapper.
 * The child lookup is the one exception. It builds a named-parameter map and runs a statement by
 * id on the shared SqlSession, and it returns TreeMenu nodes instead of dictionary items. The
 * write methods turn the mapper's affected-row count into a boolean, so true means at least one
 * row changed.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.model.OpacDicItem;
import com.bravetor.opac.domain.navigator.TreeMenu;
import com.bravetor.opac.mapper.OpacDicItemMapper;
import com.bravetor.opac.service.OpacDicItemService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 字典服务
 */
@Service
public class OpacDicItemServiceImpl implements OpacDicItemService {
    private final static Logger log = LoggerFactory.getLogger(OpacDicItemServiceImpl.class);
    @Autowired
    private SqlSession sqlSession;
    @Autowired
    private OpacDicItemMapper opacDicItemMapper;

    /**
     * 根据字典类型id查询所有字典项
     *
     * @param dicTypeId
     * @return
     */
    @Override
    public List<OpacDicItem> listDicItemAll(Long dicTypeId) {
        // The list is whatever the mapper returns for this type id; no filtering or sorting is
        // done here.
        List<OpacDicItem> list = opacDicItemMapper.listDicItemAllByDicTypeId(dicTypeId);
        return list;
    }

    @Override
    public OpacDicItem getDicItemById(Long dicItemId) {
        return opacDicItemMapper.selectByPrimaryKey(dicItemId);
    }

    /**
     * 通过字典项父节点查找所有的子节点
     *
     * @param id
     * @return
     */
    @Override
    public List<TreeMenu> getAllChildrenDicItemsByParentId(Long id, Long dicTypeId) {
        // The map keys are the parameter names the mapped statement sees, so renaming one here
        // means renaming it in the statement too; null ids are passed through as they are.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("parentId", id);
        paramMap.put("dicTypeId", dicTypeId);
        // The statement is looked up by its bare id on the SqlSession, and that statement, not
        // OpacDicItemMapper, decides how rows become TreeMenu objects.
        return sqlSession.selectList("getAllChildrenDicItemsByParentId", paramMap);
    }

    @Override
    public boolean insertDicItem(OpacDicItem opacDicItem) {
        // A row count above zero is the only success test; database errors are not caught here and
        // reach the caller.
        return opacDicItemMapper.insertSelective(opacDicItem) > 0;
    }

    @Override
    public boolean updateDicItem(OpacDicItem opacDicItem) {
        return opacDicItemMapper.updateByPrimaryKeySelective(opacDicItem) > 0;
    }

    /**
     * 按主键删除字典项
     *
     * @param id
     * @return
     */

    @Override
    public boolean deleteDicItem(Long id) {
        // A key with no row, for example an id already deleted, gives false rather than an
        // exception.
        return opacDicItemMapper.deleteByPrimaryKey(id) > 0;
    }


    @Override
    public List<OpacDicItem> listItemsByPidAndDicTypeId(Long pid, Long dicTypeId) {
        return opacDicItemMapper.listItemsByPidAndDicTypeId(pid, dicTypeId);
    }


    @Override
    public List<OpacDicItem> getItemsByPidAndDicTypeName(Long pid, String dicTypeName) {
        return opacDicItemMapper.listItemsByPidAndDicTypeName(pid, dicTypeName);
    }

}
