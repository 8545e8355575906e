package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.navigator.Menu;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OpacNavigatorMapper {
	/**
	 * 根据父节点是加载子节点数据
	 * @param parentId
	 * @return
	 */
	public List<Menu> getNavigatorListByParentId(@Param("parentId")Integer parentId);

	/**
	 * 查询底下所有子节点
	 * @param parentId
	 * @return
	 */
	public List<Menu> getAllChildrenMuneByParentId(@Param("parentId")Integer parentId);
	/**
	 *加载所有导航节点
	 * @return
	 */
	public List<Menu> getNavigatorList();
	/**
	 * 根据id修改state的值
	 * @param ids
	 * @param state
	 */
	public int updateNavigatorById(@Param("ids")Integer[] ids, @Param("state")int state);
	/**
	 * 根据父id修改子节点state值
	 * @param parentIds
	 * @param state
	 */
	public void updateNavigatorByParentId(@Param("parentIds")Integer[] parentIds,@Param("state")int state);
	/**
	 * 添加菜单
	 * @param menu
	 * @param id
	 * @return
	 */
	public int insertMenu(@Param("menu")Menu menu,@Param("id")Integer id);
	/**
	 * 获取最大的id值
	 * @return
	 */
	public int getMaxId();
	/**
	 * 根据id查询菜单数据
	 * @param id
	 * @return
	 */
	public Menu getNavigatorById(@Param("id")Integer id);
	
	/**
	 * 修改菜单数据
	 * @param menu
	 * @return
	 */
	public int updateMenu(Menu menu);
	
	/**
	 * 删除该节点以及下面的子节点
	 * @param id
	 */
	public int delMenu(Integer id);
}
