/*
 * Offers two paged JSON lists of public notices, one of reservations ready in the library and one
 * of borrowed books nearing their due date. Each endpoint passes the bound Paginator and the
 * optional search field and value straight to PublicNoticeService.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.service.PublicNoticeService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/publicNotice")
public class JsonPublicNoticeController {

    @Autowired
    public PublicNoticeService publicNoticeService;

    @Autowired
    public CommonDataService commonDataService;

    /**
     * 到期预约通知
     */
    @RequestMapping("/reservationInLib/json")
    public @ResponseBody
    List<PublicNotice> reservationInLibInJson(@ModelAttribute Paginator paginator,
            @RequestParam(required = false,value = "searchType")String searchType,
            @RequestParam(required = false,value = "searchValue")String searchValue) {
        // Passes false as the first argument, while the overdue list passes true; searchType and
        // searchValue may be null.
        return publicNoticeService.getReservationInLibList(false, paginator,searchType,searchValue);
    }

    /**
     * 通借书到期提醒
     */
    @RequestMapping("/bookOverdue/json")
    public @ResponseBody
    List<PublicNotice> searchBookOverdue(@ModelAttribute Paginator paginator,
            @RequestParam(required = false,value = "searchType")String searchType,
            @RequestParam(required = false,value = "searchValue")String searchValue) {
        // Same parameters as reservationInLibInJson, but with true as the first argument and a
        // different service query.
        return publicNoticeService.getBookOverdueList(true, paginator,searchType,searchValue);
    }
}
