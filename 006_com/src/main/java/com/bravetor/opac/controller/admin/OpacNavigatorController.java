/*
 * Serves the admin pages and JSON endpoints that manage the navigation menus: list views, menu
 * queries by parent, tree data for a tree widget, and add, edit, delete and batch show-state
 * changes. Every write goes through the service. Only when the service reports success is it
 * followed by updateServletNavigatorData with the servlet context, so the navigator data kept
 * there follows the stored menus. Tree endpoints turn Menu objects into TreeMenu nodes under a
 * synthetic root; treeData walks every level recursively, while treeSelectedData reads the
 * service-built navigator and stops at two levels. String ids are validated with isNumeric before
 * parsing.
 */
package com.bravetor.opac.controller.admin;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.domain.navigator.Menu;
import com.bravetor.opac.domain.navigator.Navigator;
import com.bravetor.opac.domain.navigator.SubMenu;
import com.bravetor.opac.domain.navigator.TreeMenu;
import com.bravetor.opac.service.OpacNavigatorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * OPAC导航栏控制器类
 * 
 *
 */
@Controller
@RequestMapping("admin/navigator")
public class OpacNavigatorController {
	/**
	 * Used only by treeData to log the built tree at debug level.
	 */
	private static final Logger log = LoggerFactory.getLogger(OpacNavigatorController.class);
	@Autowired
	public OpacNavigatorService opacNavigatorService;

	/**
	 * OPAC导航栏列表
	 * 
	 * @return
	 */
	@RequestMapping("/list")
	public ModelAndView getOpacNavigatorList() {
		return new ModelAndView("admin/opacNavigator/list");
	}

	/**
	 * OPAC导航栏列表（新版页面）
	 * 
	 * @return
	 */
	@RequestMapping("/list-new")
	public ModelAndView menuList() {
		ModelAndView mav = new ModelAndView("admin/opacNavigator/listNew");
		mav.addObject("ACTIVE_MENU", "navigator_list");
		return mav;
	}

	/**
	 * 更新OPAC导航展示状态
	 * 
	 * @param navigatorIds
	 * @param session
	 * @return
	 */
	@RequestMapping("/updateNavigator")
	public ModelAndView updateOpacNavigatorState(@RequestParam String navigatorIds, HttpSession session) {
		ModelAndView mav = new ModelAndView("admin/opacNavigator/list");
		// The id string is passed to the service unvalidated, together with the servlet context,
		// and the older list view is returned.
		opacNavigatorService.updateOpacNavigatorState(navigatorIds, session.getServletContext());
		return mav;
	}

	/**
	 * 根据父节点id获取其下的菜单列表
	 * 
	 * @param pid 父节点id，传all时获取全部菜单
	 * @return
	 */
	@RequestMapping("/menulist/{pid}")
	@ResponseBody
	public Map<String, Object> getMenuListByPid(@PathVariable String pid) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		
		// "all" is checked before validation because it is the only non-numeric value accepted.
		// Any other value must be numeric and is parsed as an int, so "5" lists the menus the
		// service returns under parent 5.
		if ("all".equals(pid)) {
			List<Menu> menuList = opacNavigatorService.getMenuListAll();
			rsMap.put("code", 1);
			rsMap.put("data", menuList);
			return rsMap;
		}
		
		if (!isNumeric(pid)) {
			rsMap.put("msg", "非法请求参数,请传输正确的参数");
			return rsMap;
		}
		Integer pid_n = Integer.parseInt(pid);

		List<Menu> menuList = opacNavigatorService.getAllChildrenMuneByParentId(pid_n);
		rsMap.put("code", 1);
		rsMap.put("data", menuList);
		return rsMap;
	}
	
	/**
	 * 判断传入的字符串是否是数字 true 是，false 不是
	 * 
	 * @param str
	 * @return
	 */
	private boolean isNumeric(String str) {
		if (StringUtils.isNotBlank(str) && str.startsWith("-")) {
			str = str.substring(1);
		}
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 到达编辑页面.
	 * 
	 * @return 跳转到编辑页面
	 */
	@RequestMapping(value = "/addOrEdit")
	public ModelAndView addOrEdit(@RequestParam(required = false, value = "cid") String cid) {
		
		ModelAndView mav = new ModelAndView("admin/opacNavigator/list/menu_edit");
		if (StringUtils.isNotBlank(cid)) {
			int id = Integer.parseInt(cid);
			Menu menu = opacNavigatorService.getMenuById(id);
			mav.addObject("menu", menu);
		}
		return mav;
	}

	/**
	 * 获取导航条的树状数据
	 * 
	 * @return
	 */
	@RequestMapping("/treeData/{sid}")
	@ResponseBody
	public Object treeData(@PathVariable String sid) {
		List<TreeMenu> rs = new ArrayList<>();
		if (!isNumeric(sid)) {
			return rs;
		}
		// The numeric sid is both the parent for the query and the id of the synthetic root node.
		Integer id = Integer.parseInt(sid);
		// sid Id 的所有下级节点元素
		List<Menu> listMenu = opacNavigatorService.getAllChildrenMuneByParentId(id);
		List<TreeMenu> treeMenuList = new ArrayList<>();
		// Each top-level result is converted with dealDataRF, which walks its sub menus to any
		// depth.
		for (Menu menu : listMenu) {
			treeMenuList.add(dealDataRF(menu));
		}

		TreeMenu topTreeMenu = new TreeMenu();
		topTreeMenu.setName("根菜单");
		topTreeMenu.setId(id);
		topTreeMenu.setOpen(true);
		topTreeMenu.setChecked(false);
		topTreeMenu.setChildren(treeMenuList);
		rs.add(topTreeMenu);

		log.debug("遍历节点id={}的所有子孙节点, data={}", id, JSON.toJSONString(rs));

		return rs;
	}

	// 递归地把菜单及其子菜单转换为树节点
	private TreeMenu dealDataRF(Menu menu) {
		// Every converted node starts closed and unchecked; only the synthetic roots are opened.
		TreeMenu treeMenu = new TreeMenu();
		treeMenu.setId(menu.getId());
		treeMenu.setName(menu.getName());
		treeMenu.setChecked(false);
		treeMenu.setOpen(false);

		List<? extends Menu> subMenuList = menu.getSubMenuList();
		// A node with sub menus gets one child per sub menu, appended in list order to its own
		// children list. A node with none gets null children rather than an empty list. For
		// example, a menu with two leaf sub menus becomes one node with two children, each with
		// null children.
		if (subMenuList.size() > 0) {
			for (Menu subMenu : subMenuList) {
				treeMenu.getChildren().add(dealDataRF(subMenu));
			}
		} else {
			treeMenu.setChildren(null);
		}
		return treeMenu;
	}

	@RequestMapping("/treeSelected")
	@ResponseBody
	public Object treeSelectedData() {
		// The tree is built from createNavigator's menu list rather than from a parent query. Only
		// two levels are read: top menus and their direct sub menus, whose children are always set
		// to null.
		Navigator navigator = opacNavigatorService.createNavigator();
		List<Menu> listMenu = navigator.getMenuList();

		List<TreeMenu> rs = new ArrayList<>();

		List<TreeMenu> treeMenuList = new ArrayList<>();
		for (Menu menu : listMenu) {
			TreeMenu treeMenu = new TreeMenu();
			treeMenu.setId(menu.getId());
			treeMenu.setName(menu.getName());
			treeMenu.setChecked(false);
			treeMenu.setOpen(false);
			List<SubMenu> subMenuList = menu.getSubMenuList();
			// A menu with no sub menus is added as a leaf with null children, and the loop moves
			// on to the next menu.
			if (subMenuList.size() == 0) {
				treeMenu.setChildren(null);
				treeMenuList.add(treeMenu);
				continue;
			}
			for (SubMenu subMenu : subMenuList) {
				TreeMenu treeMenu2 = new TreeMenu();
				treeMenu2.setId(subMenu.getId());
				treeMenu2.setName(subMenu.getName());
				treeMenu2.setChecked(false);
				treeMenu2.setOpen(false);
				treeMenu2.setChildren(null);
				treeMenu.getChildren().add(treeMenu2);
			}
			treeMenuList.add(treeMenu);
		}

		TreeMenu topTreeMenu = new TreeMenu();
		topTreeMenu.setName("根菜单");
		// The root id is fixed at 0 here, unlike treeData, where it echoes sid.
		topTreeMenu.setId(0);
		topTreeMenu.setOpen(true);
		topTreeMenu.setChecked(false);
		topTreeMenu.setChildren(treeMenuList);
		rs.add(topTreeMenu);

		return rs;
	}

	/**
	 * 新增菜单节点
	 * 
	 * @param menu
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/menu/add")
	@ResponseBody
	public Map<String, Object> addMenu(Menu menu, HttpServletRequest request) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		// Only the required fields are checked, so a menu may be posted as hidden.
		if (menu.getParenetId() == null || StringUtils.isBlank(menu.getName())
				|| StringUtils.isBlank(menu.getLink())) {
			rsMap.put("msg", "有必填项为空");
			return rsMap;
		}
		
		// updateServletNavigatorData runs only after a successful insert. A failed insert returns
		// code 0 with no msg and leaves the servlet-context data as it was.
		boolean isSuc = opacNavigatorService.insertMenu(menu);
		if (isSuc) {
			opacNavigatorService.updateServletNavigatorData(request.getSession().getServletContext());
			rsMap.put("code", 1);
		}
		return rsMap;
	}

	/**
	 * 编辑菜单节点
	 * 
	 * @param menu
	 * @param request
	 * @param checkData 是否需要和数据库中数据进行比较，1 是，【不传 否】
	 * @return
	 */
	@RequestMapping(value = "/menu/edit")
	@ResponseBody
	public Map<String, Object> editMenu(Menu menu, HttpServletRequest request,
			@RequestParam(required = false, value = "checkData") String checkData) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		if (menu.getId() == null) {
			rsMap.put("msg", "Menu id is null");
			return rsMap;
		}

		// The stored menu is compared only when checkData is exactly "1"; otherwise the update
		// always runs, even when nothing changed.
		if (checkData != null && checkData.equals("1")) {
			Menu menuItem = opacNavigatorService.getMenuById(menu.getId());
			boolean isEq = isEq(menu, menuItem);
			if (isEq) {
				rsMap.put("code", 2);
				return rsMap;
			}
		}

		// A successful update refreshes the servlet-context navigator data and sets code 1.
		Boolean isSuc = opacNavigatorService.updateMenu(menu);
		if (isSuc) {
			opacNavigatorService.updateServletNavigatorData(request.getSession().getServletContext());
			rsMap.put("code", 1);
		}
		return rsMap;
	}
	
	/**
	 * 判断表单数据和数据库中的数据是否相等
	 * 
	 * @param formMenu
	 * @param oriMenu
	 * @return
	 */
	private boolean isEq(Menu formMenu, Menu oriMenu) {
		// The form's parent id, name and link are the receivers of equals, so they must be
		// non-null; show order and show flag are compared with ==. Fields not listed here are
		// ignored by the comparison.
		return formMenu.getParenetId().equals(oriMenu.getParenetId()) && 
			formMenu.getName().equals(oriMenu.getName()) && 
			formMenu.getLink().equals(oriMenu.getLink()) && 
			formMenu.getShowOrder() == oriMenu.getShowOrder() && 
			formMenu.isShow() == oriMenu.isShow();
	}

	/**
	 * 删除菜单
	 * 
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/menu/del")
	@ResponseBody
	public Map<String, Object> delMenu(@RequestParam String id, HttpServletRequest request) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		// The id must pass isNumeric and is then parsed as an int before the service deletes it.
		if (!isNumeric(id)) {
			rsMap.put("msg", "非法请求参数,请传输正确格式的参数");
			return rsMap;
		}

		Boolean isSuc = opacNavigatorService.delMenu(Integer.parseInt(id));
		if (isSuc) {
			opacNavigatorService.updateServletNavigatorData(request.getSession().getServletContext());
			rsMap.put("code", 1);
		}
		return rsMap;
	}

	/**
	 * 菜单/超级连接的批量修改
	 * 
	 * @param idsStr 逗号连接的字符串，如：'1,2,3'
	 * @param status 更改的状态：1，开启；0，关闭
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/menu/updateBatchShow")
	@ResponseBody
	public Map<String, Object> updateStatusBatch(@RequestParam String idsStr, @RequestParam String status, HttpServletRequest request) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		// Commas are stripped before the numeric check, so "1,2,3" is tested as "123" and then
		// split into three ids for the service.
		if (!isNumeric(idsStr.replaceAll(",", ""))) {
			rsMap.put("msg", "非法请求参数,请传输正确格式参数");
			return rsMap;
		}
		// status must be exactly "0" or "1"; it is parsed to that int for the service.
		if ((!"0".equals(status)) && !"1".equals(status)) {
			rsMap.put("msg", "请传输正确的更新状态，0或者1");
			return rsMap;
		}

		boolean isSuc = opacNavigatorService.updateStatusBatch(idsStr.split(","), Integer.parseInt(status));		
		if (isSuc) {
			opacNavigatorService.updateServletNavigatorData(request.getSession().getServletContext());
			rsMap.put("code", 1);
		}
		return rsMap;
	}

}
