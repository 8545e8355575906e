/*
 * Serves the admin pages and JSON endpoints for dictionary types: a paged table, an edit page, and
 * add, edit and delete actions. JSON handlers start with code 0 and set 1 only after the service
 * reports success. An edit whose form matches the stored type returns code 2 and skips the update.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.model.OpacDicType;
import com.bravetor.opac.service.OpacDataDictionaryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 数据字典管理
 * 
 *
 */

@Controller
@RequestMapping("admin/dictionary")
public class OpacDataDictionaryController {

	@Resource
	private OpacDataDictionaryService opacDataDictionaryService;

	/**
	 * 到达字典类型列表页面
	 * 
	 * @return
	 */
	@RequestMapping(value = "/dictype/list")
	public ModelAndView dicTypeShow() {
		ModelAndView mav = new ModelAndView("admin/opacDicType/dicTypeList");
		mav.addObject("ACTIVE_MENU", "opacDicType");
		return mav;
	}
	
	/**
	 * 获取字典类型数据
	 * 
	 * @return
	 */
	@RequestMapping(value = "/renderTable")
	@ResponseBody
	public Object getDicTypeListInfoAll(Paginator paginator) {
		// Exceptions from the service are printed and swallowed, leaving data null, so the
		// response keeps code 0 and the failure text.
		Map<String, Object> map = new HashMap<>();
		map.put("code", 0);
		map.put("msg", "失败");
		// 查询所有
		List<OpacDicType> data = null;
		try {
			data = opacDataDictionaryService.listDataDicInfoAll(paginator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			map.put("code", 1);
			map.put("msg", "成功");
		}
		map.put("data", data);
		// count is read from the request-bound paginator after the query, so it holds whatever
		// total the service left there, or the paginator's initial value if the query threw.
		map.put("count", paginator.getTotalRows());
		return map;
	}
	
	/**
	 * 到达编辑页面.
	 * 
	 * @return 跳转到编辑页面
	 */
	@RequestMapping(value = "/addOrEdit")
	public ModelAndView addOrEdit(@RequestParam(required = false, value = "cid") String cid) {

		ModelAndView mav = new ModelAndView("admin/opacDicType/list/dicTypeEdit");
		// A blank cid opens the page in add mode; otherwise cid must parse as a long, and the
		// stored type is put in the model for editing.
		if (StringUtils.isNotBlank(cid)) {
			long id = Long.parseLong(cid);
			OpacDicType opacDicType = opacDataDictionaryService.getDicTypeById(id);
			mav.addObject("opacDicType", opacDicType);
			
		}
		return mav;
	}
	
	/**
	 * 新增数据字典类型
	 * 
	 * @param opacDicType
	 * @return
	 */
	@RequestMapping(value = "/dicType/add")
	@ResponseBody
	public Map<String, Object> addDicType(OpacDicType opacDicType) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		// Name, description and status are required; order and remark are optional. A failed
		// insert returns code 0 without a msg.
		if (StringUtils.isBlank(opacDicType.getDicTypeName()) || StringUtils.isBlank(opacDicType.getDicTypeDesc())
				|| StringUtils.isBlank(opacDicType.getStatus())) {
			rsMap.put("msg", "有必填项为空");
			return rsMap;
		}

		boolean isSuc = opacDataDictionaryService.insertDicType(opacDicType);
		if (isSuc) {
			rsMap.put("code", 1);
		}
		return rsMap;
	}

	/**
	 * 编辑数据字典类型
	 * 
	 * @param opacDicType
	 * @return
	 */
	@RequestMapping(value = "/dicType/edit")
	@ResponseBody
	public Map<String, Object> editDicType(OpacDicType opacDicType) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		if (opacDicType.getId() == null) {
			rsMap.put("msg", "dic type id is null");
			return rsMap;
		}

		// The stored type is loaded by the form's id and compared field by field. A match returns
		// code 2 so the page can report that nothing changed without writing.
		OpacDicType dicTypeBean = opacDataDictionaryService.getDicTypeById(opacDicType.getId());
		boolean isEq = isEq(opacDicType, dicTypeBean);
		if (isEq) {
			rsMap.put("code", 2);
			return rsMap;
		}

		// Code 1 is set only when the service reports that the update succeeded.
		boolean isSuc = opacDataDictionaryService.updateDicType(opacDicType);
		if (isSuc) {
			rsMap.put("code", 1);
		}
		return rsMap;
	}

	/**
	 * 判断表单数据是否和数据库中的数据相等
	 * 
	 * @param formDicType
	 * @param orgDicType
	 * @return
	 */
	private boolean isEq(OpacDicType formDicType, OpacDicType orgDicType) {
		// Form values are the receivers of equals for name, description and status, so those
		// must be posted; order and remark may be absent. The id is
		// not compared, since the stored type was fetched by it.
		return formDicType.getDicTypeName().equals(orgDicType.getDicTypeName())
				&& formDicType.getDicTypeDesc().equals(orgDicType.getDicTypeDesc())
				&& Objects.equals(formDicType.getDicTypeOrder(), orgDicType.getDicTypeOrder())
				&& formDicType.getStatus().equals(orgDicType.getStatus())
				&& Objects.equals(formDicType.getRemark(), orgDicType.getRemark());
	}

	/**
	 * 删除数据字典类型
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/dicType/del")
	@ResponseBody
	public Map<String, Object> delDicType(@RequestParam String id) {
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		// Validation precedes Long.parseLong; a single leading minus is accepted, so "-4" reaches
		// the service.
		if (!isNumeric(id)) {
			rsMap.put("msg", "非法请求参数,请传输正确格式的参数");
			return rsMap;
		}

		boolean isSuc = opacDataDictionaryService.delDicTypeById(Long.parseLong(id));
		if (isSuc) {
			rsMap.put("code", 1);
		}
		return rsMap;
	}
	
	/**
	 * 判断传入的字符串是否是数字 true 是，false 不是
	 * 
	 * @param str
	 * @return
	 */
	private boolean isNumeric(String str) {
		// Accepts one optional leading minus followed by one or more ASCII digits: "7" and "-7"
		// pass, while "", "--7" and "7.0" fail.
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

}
