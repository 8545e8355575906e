/*
 * Admin pages for listing, adding, editing and deleting mobile area records through
 * MobileAreaService. The list action copies pageNo and pageSize into a Paginator, and the service
 * fills it with one page of rows and the total count. Both are then repackaged into a Pager for
 * the view. Add and update share one edit view: the add pages set an operation attribute of doAdd
 * and the edit page sets doUpdate. When a save fails, the page shows the messages the service
 * collected in a list. Delete answers with plain "succ" or "fail" text.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.MobileArea;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.MobileAreaService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/admin/mobileArea")
@Controller
public class MobileAreaController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private MobileAreaService mobileAreaService;

    @RequestMapping("/list")
    public String list(Model model,
                       @ModelAttribute Paginator paginator, HttpServletRequest request,
                       @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
                       @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize,
                       HttpServletResponse response) {
        model.addAttribute("ACTIVE_MENU", "mobileArea_list");
        // MobileAreas
        paginator.setPage(pageNo);
        paginator.setRows(pageSize);
        // An empty MobileArea is passed as the filter, with true and the paginator. The total read
        // two lines below comes from the paginator after this call, so this call must come first.
        List<MobileArea> mobileAreaList = mobileAreaService.getMobileAreaList(new MobileArea(), true, paginator);
        Pager pager = new Pager(paginator.getPage(), paginator.getRows());
        pager.setTotalCount(paginator.getTotalRows());
        pager.setList(mobileAreaList);

        model.addAttribute("pager", pager);
        return "admin/mobileArea/list";
    }


    @ResponseBody
    @RequestMapping("/delete")
    public String deleteMobileAreaById(@RequestParam(value = "id", required = false) Integer id) {
        // Deletes by id only, passing null as the second argument. The result becomes literal succ
        // or fail text.
        if (mobileAreaService.deleteMobileArea(id, null)) {
            return "succ";
        } else {
            return "fail";
        }

    }

    @RequestMapping("/add")
    public String addSysLib(Model model) {
        model.addAttribute("ACTIVE_MENU", "mobileArea_list");
        model.addAttribute("operation", "doAdd");
        return "admin/mobileArea/edit";
    }

    @RequestMapping("/doAdd")
    public String doAddSysLib(Model model, MobileArea mobileArea) {
        // The service appends failure reasons to this list, and its toString is shown. For
        // example, two messages a and b appear as "[a, b]".
        ArrayList<String> message = new ArrayList<String>();
        boolean addMobileArea = mobileAreaService.addMobileArea(mobileArea, message);
        if (addMobileArea) {
            model.addAttribute("stateFlashAttribute", "操作成功。");
        } else {
            model.addAttribute("stateFlashAttribute", message.toString());
        }
        model.addAttribute("ACTIVE_MENU", "mobileArea_list");
        model.addAttribute("operation", "doAdd");
        return "admin/mobileArea/edit";
    }

    @RequestMapping("/update")
    public String editSysLib(Model model, MobileArea mobileArea) {
        // The bound MobileArea is the lookup filter, with no paging. Anything other than exactly
        // one match, whether none or several, sends the request to the error view.
        List<MobileArea> mobileAreaList = mobileAreaService.getMobileAreaList(mobileArea, false, null);
        if (mobileAreaList.size() != 1) {
            return "error";
        }
        model.addAttribute("mobileArea", mobileAreaList.get(0));
        model.addAttribute("ACTIVE_MENU", "mobileArea_list");
        model.addAttribute("operation", "doUpdate");
        return "admin/mobileArea/edit";
    }

    @RequestMapping("/doUpdate")
    public String doUpdate(Model model, @ModelAttribute MobileArea mobileArea) {
        ArrayList<String> message = new ArrayList<String>();
        boolean updateMobileArea = mobileAreaService.updateMobileArea(mobileArea, message);
        if (updateMobileArea) {
            model.addAttribute("stateFlashAttribute", "操作成功。");
            // After a successful update, the record is read again with the same filter and the
            // first match is shown. On failure, the submitted values are shown back instead.
            List<MobileArea> mobileAreaList = mobileAreaService.getMobileAreaList(mobileArea, false, null);
            model.addAttribute("mobileArea", mobileAreaList.get(0));
        } else {
            model.addAttribute("stateFlashAttribute", message.toString());
            model.addAttribute("mobileArea", mobileArea);
        }
        model.addAttribute("ACTIVE_MENU", "mobileArea_list");
        return "admin/mobileArea/edit";
    }
}
