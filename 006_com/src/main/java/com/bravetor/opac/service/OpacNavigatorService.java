package com.bravetor.opac.service;

import com.bravetor.opac.domain.navigator.Menu;
import com.bravetor.opac.domain.navigator.Navigator;

import java.util.List;

import javax.servlet.ServletContext;

/**
 * Menu ids are Integer throughout, while dictionary ids are Long.
 */
public interface OpacNavigatorService {
    /**
     * @param user 当前用户编码
     * @param ctx  当前servlet上下文
     * @description 更新导航栏状态
     */
    public void updateOpacNavigatorState(String user, ServletContext ctx);

    /**
     * @description 创建导航栏
     */
    public Navigator createNavigator();
    /**
     * @description 获取导航栏节点列表
     */
    public List<Menu> getMenuListAll();
    /**
     * @description 根据父节点id查找子节点
     */
    public List<Menu> getMenuListByPid(Integer pid);
    /**
     * 根据父节点id查找menu及子menu
     * @param parentId 节点id
     * @return
     */
    public List<Menu> getAllChildrenMuneByParentId(Integer parentId);
    /**
     * 插入节点
     * @param menu 节点
     */
    public Boolean insertMenu(Menu menu);
    /**
     * 根据id查找当前节点
     * @param menuId
     * @return
     */
    public Menu getMenuById(Integer menuId);

    /**
     * 修改节点
     * @param menu
     * @return
     */
    public Boolean updateMenu(Menu menu);
    /**
     * 删除节点
     * @param menuId
     * @return
     */
    public Boolean delMenu(Integer menuId);
    /*
     * 根据IDS修改状态
     */
    public boolean updateStatusBatch(String[] checkedIds, int status);
    /*
     * 更新servlet上下文中的导航栏数据
     */
	public void updateServletNavigatorData(ServletContext ctx) ;
}
