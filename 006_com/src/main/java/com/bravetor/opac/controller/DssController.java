/*
 * Exposes a single GET endpoint at /dss/getCover that passes a string of ISBNs to DssService and
 * returns the cover list it produces as JSON.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.service.DssService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数字资源封面url获取
 */
@Controller
@RequestMapping("/dss")
public class DssController {

    @Autowired
    public DssService dssService;

    @GetMapping("/getCover")
    @ResponseBody
    public List<Object> getDssCover(@RequestParam("isbns") String isbns) {
        // The isbns parameter is required and is passed on as one unchanged string, so any
        // splitting is left to the service.
        return dssService.getDssCover(isbns);
    }
}
