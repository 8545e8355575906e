/*
 * Provides admin pages to create, edit, delete and list CurrentContent records. Each method
 * delegates to CurrentContentService and chooses a view. The add and edit forms post to
 * doAddCurrentContent and doEditCurrentContent, which bind the form fields into a CurrentContent.
 * Delete, add and edit all report their outcome on the current_content_info view through a
 * "message" attribute.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.CurrentContentService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/currentContent")
public class CurrentContentController {
    /**
     * Injected through the setter below instead of by field annotation.
     */
    private CurrentContentService currentContentService;

    @Autowired
    public void setCurrentContentService(CurrentContentService currentContentService) {
        this.currentContentService = currentContentService;
    }

    @RequestMapping(value = "/addCurrentContent")
    public ModelAndView addCurrentContent() {

        return new ModelAndView("add_current_content");
    }

    /**
     * The id comes from the path, and the loaded record is handed to the edit form as
     * "currentContent".
     */
    @RequestMapping(value = "/editCurrentContent/{currentContentId}")
    public ModelAndView editCurrentContent(@PathVariable Integer currentContentId) {

        ModelAndView mav = new ModelAndView("edit_current_content");
        CurrentContent currentContent = currentContentService.getCurrentContentById(currentContentId);
        mav.addObject("currentContent", currentContent);
        return mav;
    }

    @RequestMapping(value = "/deleteCurrentContent/{currentContentId}")
    public ModelAndView deleteCurrentContent(@PathVariable Integer currentContentId) {
        ModelAndView mav = new ModelAndView("current_content_info");
        // The service's boolean result selects the success or failure message.
        boolean deleted = currentContentService.deleteCurrentContent(currentContentId);
        if (deleted) {
            mav.addObject("message", "删除成功!");
        } else {
            mav.addObject("message", "删除失败!");
        }
        return mav;
    }

    @RequestMapping(value = "/currentContentList")
    public ModelAndView getCurrentContentList(@ModelAttribute Paginator paginator) {
        ModelAndView mav = new ModelAndView("current_content_list");
        // The first argument is passed as true together with the paginator bound from request
        // parameters.
        List<CurrentContent> currentContentList = currentContentService.getCurrentContentList(true, paginator);
        // The lookup map and the list are added only when records exist; an empty page shows
        // "找不到记录" instead.
        if (currentContentList.size() > 0) {
            mav.addObject("currentContentMap", currentContentService.getCurrentContentMap());
            mav.addObject("currentContentList", currentContentList);
        } else {
            mav.addObject("message", "找不到记录");
        }
        return mav;
    }

    @RequestMapping(value = "/doAddCurrentContent")
    public ModelAndView doAddCurrentContent(@ModelAttribute CurrentContent currentContent) {
        ModelAndView mav = new ModelAndView("current_content_info");

        boolean added = currentContentService.addCurrentContent(currentContent);
        if (added) {
            mav.addObject("message", "添加成功!");
        } else {
            mav.addObject("message", "添加失败!");
        }

        return mav;
    }

    @RequestMapping(value = "/doEditCurrentContent")
    public ModelAndView doEditCurrentContent(@ModelAttribute CurrentContent currentContent) {

        ModelAndView mav = new ModelAndView("current_content_info");

        // The bound object, including its id from the form, goes to the service, and the returned
        // boolean picks the message.
        boolean updated = currentContentService.updateCurrentContent(currentContent);
        if (updated) {
            mav.addObject("message", "修改成功!");
        } else {
            mav.addObject("message", "修改失败!");
        }
        return mav;
    }

    @RequestMapping(value = "/currentContentInfo")
    public ModelAndView currentContentInfo() {
        // Renders the result page directly, with no message attribute.
        return new ModelAndView("current_content_info");
    }
}
