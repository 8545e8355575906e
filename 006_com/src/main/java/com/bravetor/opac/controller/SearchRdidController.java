/*
 * Looks up reader ids by certificate number and name and renders the searchRdid view. The "model"
 * attribute tells the view whether to show the empty form ("page") or a search result ("search").
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.service.ReaderService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class SearchRdidController {

    @Autowired
    private ReaderService readerService;

    @RequestMapping("/searchRdid")
    public String searchRdid(String rdCertify, String rdName, ModelMap model) {
        // Spring binds these from same-named request parameters and leaves them null when absent,
        // so a request missing either one just shows the form.
        if (rdCertify == null || rdName == null) {
            model.put("model", "page");
            return "searchRdid";
        }

        List<String> rdidList = readerService.getRdidByCertifyAndName(rdCertify, rdName);

        model.put("model", "search");

        // rdidList is put in the model only when something matched, so the view sees a missing
        // attribute as no result.
        if (rdidList.size() > 0) {
            model.put("rdidList", rdidList);
        }

        return "searchRdid";
    }

}
