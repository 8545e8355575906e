/*
 * Serves the admin pages for localized prompt messages: a paged list that can be filtered by
 * language, and an edit form that saves changes and then shows the stored record again. The list
 * action builds the language choices from the service's language map and runs the paged query
 * separately. The edit form and the save action both turn the record's extension string into
 * key/value rows for the form. The save action reloads the record after the update, so the form
 * always shows what is stored rather than what was submitted.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;
import com.bravetor.opac.service.PromptMsgService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

/**
 * 提示消息控制器
 * 
 */
@Controller
public class PromptMsgController {
    /**
     * Used only to record a failure while parsing the extension string.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PromptMsgService promptMsgService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    /**
     * 展示国际化提示信息列表
     * @param model
     * @param pageNo
     * @param pageSize
     * @param request
     * @return
     */
    @RequestMapping(value = "admin/prompt/list")
    public String list(Model model,
                       @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
                       @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize, HttpServletRequest request) {
        //获取提示信息编辑器国际化标签
        String language = StringUtils.trimToEmpty(request.getParameter("language"));
        model.addAttribute("ACTIVE_MENU", "prompt_list");
        Pager pager = new Pager(pageNo, pageSize);
        // 获取所有国际化编号和语言名称
        Map<String, String> map = promptMsgService.findLanguageMap();
        // Wraps each language map entry in a PromptMsg, using the key as the language code and the
        // value as its description, for the filter choices; their order follows the map's key
        // iteration.
        List<PromptMsg> promptList = new ArrayList<PromptMsg>();
        for (String key : map.keySet()) {
            PromptMsg prompt = new PromptMsg();
            prompt.setLanguage(key);
            prompt.setLanguage_descript(map.get(key));
            promptList.add(prompt);
        }

        //数据查询
        pager = promptMsgService.findByPager(pager, language);
        model.addAttribute("pager", pager);
        model.addAttribute("promptList", promptList);
        model.addAttribute("language", language);
        return "admin/prompt/list";
    }

    /**
     * 跳轉編輯頁面
     * @param model
     * @param id
     * @return
     */
    @RequestMapping(value = "admin/prompt/update")
    public String editPromptMsg(Model model, @RequestParam(value = "id", required = false) Integer id) {

        // The id is optional, so this may look up null; if no record comes back, the dereference
        // below throws inside the try, is caught, and the view still renders without wayList.
        PromptMsg prompt = promptMsgService.fingById(id);
        model.addAttribute("prompt", prompt);
        model.addAttribute("ACTIVE_MENU", "prompt_list");
        //处理办证通道信息数据
        try {
            if (StringUtils.isNotBlank(prompt.getExtension())) {
                // Entries are split on "$#$" and each is then split on "#$#" into key and value;
                // for example "a#$#1$#$b#$#2" gives rows {a,1} and {b,2}.
                String[] datas = prompt.getExtension().split("\\$#\\$");//$#$分割字符串
                List<Map<String, String>> list = new ArrayList<>();
                for (String entry : datas) {
                    String keyStr = entry.split("#\\$#")[0];
                    // The -1 limit keeps a trailing empty value, so "c#$#" yields value "". An
                    // entry with no "#$#" throws ArrayIndexOutOfBounds, which drops the whole
                    // list.
                    String valueStr = entry.split("#\\$#", -1)[1];
                    Map<String, String> map = new HashMap<>();
                    map.put("keyStr", keyStr);
                    map.put("valueStr", valueStr);
                    list.add(map);
                }
                // wayList is only set for a non-blank extension, so the view must handle it being
                // absent.
                model.addAttribute("wayList", list);
            }
        } catch (Exception e) {
            // The failure is logged at info level and swallowed, so the edit page still opens with
            // the plain record.
            log.info("办证通道信息编辑extension字段处理出错");
            e.printStackTrace();
        }
        return "admin/prompt/edit";
    }

    /**
     * 更新数据
     * @param model
     * @param prompt
     * @return
     */
    @RequestMapping(value = "admin/prompt/doUpdate")
    public String doUpdate(Model model, @ModelAttribute PromptMsg prompt) {
        // Content is unescaped twice, so doubly escaped text is restored. Example:
        // "&amp;lt;p&amp;gt;" becomes "&lt;p&gt;" and then "<p>".
        prompt.setContent((StringEscapeUtils.unescapeHtml((HtmlUtils.htmlUnescape(prompt.getContent())))));
        // The outcome only picks the flash message; both branches go on to the same edit view.
        boolean isSuccess = promptMsgService.updatePromptMsg(prompt);
        if (isSuccess) {
            model.addAttribute("stateFlashAttribute", "操作成功。");
        } else {
            model.addAttribute("stateFlashAttribute", "操作失败，请重试。");
        }
        // Reloads by the submitted id so the page shows the persisted values, even after a failed
        // update.
        PromptMsg promptMsg = promptMsgService.fingById(prompt.getId());
        model.addAttribute("prompt", promptMsg);
        model.addAttribute("ACTIVE_MENU", "prompt_list");
        //处理办证通道信息数据
        try {
            if (StringUtils.isNotBlank(promptMsg.getExtension())) {
                // The same "$#$" / "#$#" parsing as editPromptMsg; a change to the extension
                // format has to be made in both places.
                String[] datas = promptMsg.getExtension().split("\\$#\\$");
                List<Map<String, String>> list = new ArrayList<>();
                for (String entry : datas) {
                    String keyStr = entry.split("#\\$#")[0];
                    String valueStr = entry.split("#\\$#", -1)[1];
                    Map<String, String> map = new HashMap<>();
                    map.put("keyStr", keyStr);
                    map.put("valueStr", valueStr);
                    list.add(map);
                }
                model.addAttribute("wayList", list);
            }
        } catch (Exception e) {
            log.info("办证通道信息编辑extension字段处理出错");
            e.printStackTrace();
        }

        return "admin/prompt/edit";
    }
}
