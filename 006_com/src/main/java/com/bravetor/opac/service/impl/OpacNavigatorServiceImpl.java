/*
 * Maintains the custom navigation menu tree and publishes it into the servlet context for pages to
 * read. Top-level menus have parent id 0. createNavigator sorts them and their direct children by
 * showOrder and copies each child into a SubMenu on its parent. Visibility changes go through
 * updateOpacNavigatorState, which rewrites the show flag of every menu and then rebuilds
 * GLOBAL_NAVIGATOR. updateServletNavigatorData uses the pageView option to choose between that
 * tree and the list returned for parent id -99, stored as GLOBAL_MENULIST_OPAC3. Deleting a menu
 * removes its whole subtree recursively.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.navigator.Menu;
import com.bravetor.opac.domain.navigator.Navigator;
import com.bravetor.opac.domain.navigator.SubMenu;
import com.bravetor.opac.mapper.OpacNavigatorMapper;
import com.bravetor.opac.service.OpacNavigatorService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 自定义导航菜单 服务实现类
 * </p>
 *
 */
@Service
public class OpacNavigatorServiceImpl implements OpacNavigatorService {

    @Autowired
    private OpacNavigatorMapper opacNavigatorMapper;

    /**
     * This same service as a Spring bean, so updateServletNavigatorData can call createNavigator
     * and getAllChildrenMuneByParentId through the bean rather than on this.
     */
    @Autowired
    private OpacNavigatorService opacNavigatorService;

    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public void updateOpacNavigatorState(String navigatorIds, ServletContext servletContext) {

        List<Menu> menuList = opacNavigatorMapper.getNavigatorList();
        // An empty string splits to one empty piece, and "1,,2" yields an empty piece too; the
        // loop below skips these, but a piece with spaces such as " 2" makes Integer.valueOf throw
        // NumberFormatException.
        String[] idArray = navigatorIds.split(",");

        //要显示的数据id
        List<Integer> showIds = new ArrayList<>();
        //要隐藏的数据id
        Set<Integer> ids = new HashSet<>();
        for (String id : idArray) {
            if (!"".equals(id)) {
                ids.add(Integer.valueOf(id));
            }
        }
        // Every menu not in the hidden set, at any level, is marked visible, so navigatorIds is
        // the complete hidden set, not a change list. Example: menus 1, 2 and 3 with navigatorIds
        // "2" give showIds [1, 3] and ids {2}.
        for (Menu menu : menuList) {
            if (!ids.contains(menu.getId())) {
                showIds.add(menu.getId());
            }
        }
        // Status 1 shows a menu and 0 hides it, matching the values written below.
        opacNavigatorMapper.updateNavigatorById(showIds.toArray(new Integer[0]), 1);
        // With an empty string nothing is hidden, so only the show update above runs.
        if (!"".equals(navigatorIds)) {
            opacNavigatorMapper.updateNavigatorById(ids.toArray(new Integer[0]), 0);
            //更新父节点为隐藏的子节点
            opacNavigatorMapper.updateNavigatorByParentId(ids.toArray(new Integer[0]), 0);
        }

        // Rebuilt after the updates so the published tree carries the new flags; readers of
        // GLOBAL_NAVIGATOR see the old tree until this line runs.
        servletContext.setAttribute("GLOBAL_NAVIGATOR", createNavigator());
    }

    @Override
    public Navigator createNavigator() {
        Navigator navigator = new Navigator();
        // Parent id 0 selects the top level, and only one further level is read below, so deeper
        // menus never appear in this tree.
        List<Menu> menuList = opacNavigatorMapper.getNavigatorListByParentId(0);
        // Ascending by showOrder, e.g. orders 3 and 1 put the menu with 1 first; each list method
        // below repeats the same comparator.
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu o1, Menu o2) {
                //按照排序号从小到大排序
                return o1.getShowOrder() - o2.getShowOrder();
            }
        });
        for (Menu menu : menuList) {
            // One query per top-level menu, so building the tree costs n + 1 queries for n
            // top-level menus.
            List<Menu> menuList2 = opacNavigatorMapper.getNavigatorListByParentId(menu.getId());
            Collections.sort(menuList2, new Comparator<Menu>() {
                @Override
                public int compare(Menu o1, Menu o2) {
                    //按照排序号从小到大排序
                    return o1.getShowOrder() - o2.getShowOrder();
                }
            });
            if (menuList2 != null) {
                for (Menu menu2 : menuList2) {
                    SubMenu subMenu = new SubMenu();
                    subMenu.setId(menu2.getId());
                    subMenu.setKey(menu2.getKey());
                    subMenu.setName(menu2.getName());
                    subMenu.setLink(menu2.getLink());
                    subMenu.setCreateTime(menu2.getCreateTime());
                    subMenu.setLastModifiedTime(menu2.getLastModifiedTime());
                    subMenu.setParenetId(menu2.getParenetId());
                    subMenu.setShow(menu2.isShow());
                    subMenu.setShowOrder(menu2.getShowOrder());
                    // Each child is copied field by field into a SubMenu, so the submenu list
                    // holds SubMenu objects while the top-level list holds Menu objects.
                    menu.getSubMenuList().add(subMenu);
                }

            }
            navigator.getMenuList().add(menu);
        }
        return navigator;
    }

    @Override
    public List<Menu> getMenuListAll() {
        List<Menu> menuList = opacNavigatorMapper.getNavigatorList();
        //按照排序号从小到大排序
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu o1, Menu o2) {
                //按照排序号从小到大排序
                return o1.getShowOrder() - o2.getShowOrder();
            }
        });
        return menuList;
    }

    @Override
    public List<Menu> getMenuListByPid(Integer pid) {
        List<Menu> menuList = opacNavigatorMapper.getNavigatorListByParentId(pid);
        //按照排序号从小到大排序
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu o1, Menu o2) {
                //按照排序号从小到大排序
                return o1.getShowOrder() - o2.getShowOrder();
            }
        });
        return menuList;
    }

    @Override
    public List<Menu> getAllChildrenMuneByParentId(Integer pid) {
        List<Menu> menuList = opacNavigatorMapper.getAllChildrenMuneByParentId(pid);
        //按照排序号从小到大排序
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu o1, Menu o2) {
                //按照排序号从小到大排序
                return o1.getShowOrder() - o2.getShowOrder();
            }
        });
        return menuList;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public Boolean insertMenu(Menu menu) {
        // The new id is the current maximum plus one, e.g. a maximum of 12 gives id 13; both calls
        // run in one transaction that rolls back on any exception.
        int id = opacNavigatorMapper.getMaxId();
        return opacNavigatorMapper.insertMenu(menu, id + 1) > 0;
    }

    @Override
    public Menu getMenuById(Integer id) {
        return opacNavigatorMapper.getNavigatorById(id);
    }

    @Override
    public Boolean updateMenu(Menu menu) {
        return opacNavigatorMapper.updateMenu(menu) > 0;
    }

    @Override
    public Boolean delMenu(Integer id) {
        // The map lets the recursive helper hand its result back; after repDel runs it holds the
        // outcome of the last delete performed.
        Boolean isSucDel = null;
        Map<String, Boolean> isSucDelMap = new HashMap<>();
        isSucDelMap.put("isSucDel", isSucDel);
        repDel(isSucDelMap, id);
        return isSucDelMap.get("isSucDel");
    }

    /**
     * Deletes the menu first, then reads its children by parent id and recurses into each, depth
     * first. Example: deleting 5 with children 6 and 7 deletes 5, then 6 and its subtree, then 7
     * and its subtree. The flag is overwritten at every step, so it ends as the result of the last
     * delete.
     */
    private void repDel(Map<String, Boolean> isSucDelMap, Integer id) {
        boolean isSucDel = opacNavigatorMapper.delMenu(id) > 0;
        isSucDelMap.put("isSucDel", isSucDel);
        List<Menu> menuList = opacNavigatorMapper.getNavigatorListByParentId(id);
        if (menuList != null && menuList.size() > 0) {
            for (Menu menu : menuList) {
                repDel(isSucDelMap, menu.getId());
            }
        }
    }


    @Override
    public boolean updateStatusBatch(String[] ids, int status) {
        opacNavigatorMapper.getNavigatorList();
        // Each id must be a plain integer string; otherwise parseInt throws NumberFormatException
        // before any update runs.
        Integer[] idArr = Arrays.stream(ids).map(Integer::parseInt).toArray(Integer[]::new);
        return opacNavigatorMapper.updateNavigatorById(idArr, status) > 0;
    }

    @Override
    public void updateServletNavigatorData(ServletContext servletContext) {
        // Any value other than jsp_tiles, including null when the option is unset, takes the
        // second branch.
        String pageView = systemOptionService.getOptionValue("pageView");  //OPAC版本
        try {
            if ("jsp_tiles".equals(pageView)) { //jsp
                // Goes through the injected bean rather than this, so the call passes through the
                // Spring proxy of this service.
                Navigator navigator = opacNavigatorService.createNavigator();
                servletContext.setAttribute("GLOBAL_NAVIGATOR", navigator);
            } else { //NG
                List<Menu> menulist = opacNavigatorService.getAllChildrenMuneByParentId(-99);
                servletContext.setAttribute("GLOBAL_MENULIST_OPAC3", menulist);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the previous attribute value stays in the
            // servlet context.
            e.printStackTrace();
        }
    }
}
