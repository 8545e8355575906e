/*
 * Reads hot-label data in two levels through two DAOs: categories are looked up by a hot-label id,
 * and label names by a parent id. Each call is forwarded unchanged and the DAO's list is returned
 * as is. The two lookups share no state and can be called in any order, and null ids reach the
 * DAOs unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.HotLabelCategoryDAO;
import com.bravetor.opac.dao.HotLabelNameDAO;
import com.bravetor.opac.domain.HotLabelCategory;
import com.bravetor.opac.domain.HotLabelName;
import com.bravetor.opac.service.HotLabelService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HotLabelServiceImpl implements HotLabelService {

    @Autowired
    private HotLabelCategoryDAO hotLabelCategoryDAO;

    @Autowired
    private HotLabelNameDAO hotLabelNameDAO;

    @Override
    public List<HotLabelCategory> getHotLabelCategoryListByHotLabelId(Integer hotLabelId) {
        return hotLabelCategoryDAO.getHotLabelCategoryListByHotLabelId(hotLabelId);
    }

    @Override
    public List<HotLabelName> getHotLabelNameListByParentId(Integer parentId) {
        return hotLabelNameDAO.getHotLabelNameListByParentId(parentId);
    }
}
