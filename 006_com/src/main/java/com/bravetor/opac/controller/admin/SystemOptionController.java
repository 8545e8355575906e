/*
 * Admin pages that list system options and save edits to them. doUpdate keeps only request
 * parameters named after existing options and joins repeated values with commas. It passes them to
 * updateOptionNameValue, which writes each through SystemOptionService and mirrors each successful
 * write into the GLOBAL_SYSTEMOPTIONS_MAP servlet-context map. The page is then rendered again
 * through list, with a success or failure message.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统选项管理 (后台); /admin/systemOption/* 由 AdminAuthorityFilter 保护
 */
@Controller
public class SystemOptionController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * 系统选项列表
	 */
	@RequestMapping({"/admin/systemOption", "/admin/systemOption/list"})
	public String list(Model model) {
		model.addAttribute("ACTIVE_MENU", "systemOption_list");
		model.addAttribute("systemOptionList", systemOptionService.getAllList());
		return "admin/systemOption/list";
	}

	/**
	 * 保存列表页提交的选项: 参数名为选项名, 多个值以逗号连接; 不是已有选项的参数不处理
	 */
	@RequestMapping("/admin/systemOption/doUpdate")
	public String doUpdate(Model model, HttpServletRequest request) {
		Map<String, SystemOption> options = systemOptionService.getSystemOptionMap();
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			// Names that are not existing options are dropped, so this form can change options but
			// never create them.
			if (options.containsKey(entry.getKey())) {
				// Repeated values of one name are joined, so a=1&a=2 is saved as "1,2".
				map.put(entry.getKey(), StringUtils.join(entry.getValue(), ","));
			}
		}
		// An empty map counts as failure without calling the service. Otherwise success requires
		// every option update to succeed.
		boolean isSuccess = !map.isEmpty() && updateOptionNameValue(request, map);
		model.addAttribute("stateFlashAttribute", isSuccess ? "操作成功。" : "操作失败，请重试。");
		// Calls list directly instead of redirecting, so the message lands in the same model.
		return list(model);
	}

	/**
	 * 按选项名更新选项值, 并同步 ServletContext 中的 GLOBAL_SYSTEMOPTIONS_MAP
	 * (SystemOptionService 在未设置 refreshSystemOptions 时读取的就是这份)
	 *
	 * @return 全部更新成功时为 true
	 */
	@SuppressWarnings("unchecked")
	public boolean updateOptionNameValue(HttpServletRequest request, Map<String, Object> map) {
		Map<String, String> globalOptions = (Map<String, String>) request.getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
		boolean allUpdated = true;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// A null value is stored as empty text; any other value uses String.valueOf.
			String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
			if (systemOptionService.updateOptionValueByOptionName(entry.getKey(), value)) {
				// The context map changes only after the service reports success, and only if the
				// map exists. A failed option does not stop the loop, so later options still save.
				if (globalOptions != null) {
					globalOptions.put(entry.getKey(), value);
				}
				log.info("system option {} updated", entry.getKey());
			} else {
				allUpdated = false;
			}
		}
		return allUpdated;
	}
}
