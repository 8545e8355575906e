/*
 * Serves the admin pages and JSON endpoints for the items of one dictionary type: list, tree, add,
 * edit and delete. Page handlers return view names with the type id and name in the model. JSON
 * handlers build a map whose code starts at 0 and is raised to 1 only when the service call
 * succeeds. Editing first loads the stored item and compares it with the form, so an unchanged
 * submission returns code 2 without an update. Ids that arrive as strings pass through isNumeric
 * before they are parsed.
 */
package com.bravetor.opac.controller.admin;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.domain.model.OpacDicItem;
import com.bravetor.opac.domain.navigator.TreeMenu;
import com.bravetor.opac.service.OpacDicItemService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * 数据字典具体项管理
 *
 */

@Controller
@RequestMapping("admin/dicItem")
public class OpacDataDicItemController {
    /**
     * Used only by treeData to log the built tree at debug level.
     */
    private static final Logger log = LoggerFactory.getLogger(OpacDataDicItemController.class);

    @Autowired
    private OpacDicItemService opacDicItemService;

    /**
     * 到达字典列表页面
     *
     * @return
     */
    @RequestMapping(value = "/list/{dicTypeId}/{dicTypeName}")
    public ModelAndView dicTypeShow(@PathVariable Long dicTypeId, @PathVariable String dicTypeName) {
        // Both path values go straight into the model so the list page can request its table and
        // label it; nothing is looked up here.
        ModelAndView mav = new ModelAndView("admin/opacDicItem/dicItemList");
        mav.addObject("dicTypeId", dicTypeId);
        mav.addObject("dicTypeName", dicTypeName);
        return mav;
    }

    /**
     * 获取某字典类型下的全部具体项数据，没有做分页
     *
     * @return
     */
    @RequestMapping(value = "/renderTable/{dicTypeId}")
    @ResponseBody
    public Object getDicItemListInfoAll(@PathVariable Long dicTypeId) {
        // The failure defaults are written first and are overwritten only when the service returns
        // a list. An empty list therefore still counts as success, while a null result keeps code
        // 0 and puts a null data entry.
        Map<String, Object> map = new HashMap<>();
        map.put("code", 0);
        map.put("msg", "失败");

        // 查询所有
        List<OpacDicItem> data = opacDicItemService.listDicItemAll(dicTypeId);
        if (data != null) {
            map.put("code", 1);
            map.put("msg", "成功");
        }
        map.put("data", data);
        return map;
    }

    /**
     * 到达编辑页面.
     *
     * @return 跳转到编辑页面
     */
    @RequestMapping(value = "/addOrEdit")
    public ModelAndView addOrEdit(
            @RequestParam(required = false, value = "cid") String cid,
            @RequestParam Long dicTypeId) {
        // The type id is always passed so the edit form can attach a new item to it.
        ModelAndView mav = new ModelAndView("admin/opacDicItem/list/dicItemEdit");
        mav.addObject("dicTypeId", dicTypeId);

        // A blank or absent cid means add mode, and the page gets no item; otherwise cid is parsed
        // as a long and the stored item is put in the model.
        if (StringUtils.isNotBlank(cid)) {
            long id = Long.parseLong(cid);
            OpacDicItem opacDicItem = opacDicItemService.getDicItemById(id);
            mav.addObject("opacDicItem", opacDicItem);
        }
        return mav;
    }

    /**
     * 获取数据字典具体项树状数据
     *
     * @return
     */
    @RequestMapping("/treeData/{sid}/{dicTypeId}")
    @ResponseBody
    public Object treeData(@PathVariable String sid, @PathVariable Long dicTypeId) {
        List<TreeMenu> rs = new ArrayList<>();
        // A non-numeric sid yields an empty JSON array rather than an error.
        if (!isNumeric(sid)) {
            return rs;
        }

        // The same text is parsed twice: as an Integer for the tree node id and as a Long for the
        // service query.
        Integer idd = Integer.parseInt(sid);
        Long pid = Long.parseLong(sid);
        // sid Id 的所有下级节点元素
        List<TreeMenu> listTree = opacDicItemService.getAllChildrenDicItemsByParentId(pid, dicTypeId);

        // A synthetic root, open and unchecked, wraps the service's subtree. The client therefore
        // always receives a one-element list whose root carries the requested sid as its id.
        TreeMenu topTreeMenu = new TreeMenu();
        topTreeMenu.setName("根菜单");
        topTreeMenu.setId(idd);
        topTreeMenu.setOpen(true);
        topTreeMenu.setChecked(false);
        topTreeMenu.setChildren(listTree);
        rs.add(topTreeMenu);

        log.debug("遍历节点id={}的所有子孙节点, data={}", pid, JSON.toJSONString(rs));

        return rs;
    }

    /**
     * 判断传入的字符串是否是数字 true 是，false 不是
     *
     * @param str
     * @return
     */
    private boolean isNumeric(String str) {
        // One leading minus is removed, so "-12" passes while "--12", "" and "1a" fail.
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
     * 新增数据字典具体项
     *
     * @param opacDicItem
     * @return
     */
    @RequestMapping(value = "/dicItem/add")
    @ResponseBody
    public Map<String, Object> addDicItem(OpacDicItem opacDicItem) {
        Map<String, Object> rsMap = new HashMap<>();
        rsMap.put("code", 0);
        // Key, value, status and parent id are required; order and remark may be missing. A failed
        // insert returns code 0 with no msg.
        if (StringUtils.isBlank(opacDicItem.getDicKey())
                || StringUtils.isBlank(opacDicItem.getDicValue())
                || StringUtils.isBlank(opacDicItem.getStatus())
                || opacDicItem.getPid() == null) {
            rsMap.put("msg", "有必填项为空");
            return rsMap;
        }

        boolean isSuc = opacDicItemService.insertDicItem(opacDicItem);
        if (isSuc) {
            rsMap.put("code", 1);
        }
        return rsMap;
    }

    /**
     * 编辑数据字典具体项
     *
     * @param opacDicItem
     * @return
     */
    @RequestMapping(value = "/dicItem/edit")
    @ResponseBody
    public Map<String, Object> editDicItem(OpacDicItem opacDicItem) {
        Map<String, Object> rsMap = new HashMap<>();
        rsMap.put("code", 0);
        // Without an id there is nothing to compare or update, so the request stops with code 0.
        if (opacDicItem.getId() == null) {
            rsMap.put("msg", "dic type id is null");
            return rsMap;
        }

        OpacDicItem dicItemBean = opacDicItemService.getDicItemById(opacDicItem.getId());
        // Code 2 means the form matches the stored item, and the update is skipped. Fields are
        // compared null-safely, and a missing stored item never matches.
        boolean isEq = isEq(opacDicItem, dicItemBean);
        if (isEq) {
            rsMap.put("code", 2);
            return rsMap;
        }

        // Reached only when the form differs from the stored item or no stored item was found.
        boolean isSuc = opacDicItemService.updateDicItem(opacDicItem);
        if (isSuc) {
            rsMap.put("code", 1);
        }
        return rsMap;
    }

    /**
     * 判断表单数据是否和数据库中的数据相等
     *
     * @param formDicItem
     * @param orgDicItem
     * @return
     */
    private boolean isEq(OpacDicItem formDicItem, OpacDicItem orgDicItem) {
        if (orgDicItem == null) {
            return false;
        }
        // Only these six fields are compared, so a form that changes nothing but other fields is
        // treated as unchanged and yields code 2.
        return Objects.equals(formDicItem.getDicKey(), orgDicItem.getDicKey()) &&
                Objects.equals(formDicItem.getDicValue(), orgDicItem.getDicValue()) &&
                Objects.equals(formDicItem.getPid(), orgDicItem.getPid()) &&
                Objects.equals(formDicItem.getDicOrder(), orgDicItem.getDicOrder()) &&
                Objects.equals(formDicItem.getStatus(), orgDicItem.getStatus()) &&
                Objects.equals(formDicItem.getRemark(), orgDicItem.getRemark());
    }

    /**
     * 删除数据字典具体项
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/dicItem/del")
    @ResponseBody
    public Map<String, Object> delDicItem(@RequestParam String id) {
        Map<String, Object> rsMap = new HashMap<>();
        rsMap.put("code", 0);
        // The id must pass isNumeric before Long.parseLong; a negative id such as "-3" passes and
        // reaches the service.
        if (!isNumeric(id)) {
            rsMap.put("msg", "非法请求参数,请传输正确格式的参数");
            return rsMap;
        }

        boolean isSuc = opacDicItemService.deleteDicItem(Long.parseLong(id));
        if (isSuc) {
            rsMap.put("code", 1);
        }
        return rsMap;
    }

}
