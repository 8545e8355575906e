/*
 * Exposes two POST endpoints under /book-meta that return book metadata links wrapped in a
 * JsonResult marked SUCCESS. One endpoint takes a single record number and the other takes a list,
 * and both hand the work to BookMetaService.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.BookMetaLinkDto;
import com.bravetor.opac.service.BookMetaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/book-meta")
public class BookMetaController {

    @Autowired
    BookMetaService bookMetaService;

    /**
     * The unannotated Long is bound from the request parameter "bookrecno" and is null when that
     * parameter is absent. The service result is returned as it is.
     */
    @PostMapping("/getLinkByBookrecno")
    public JsonResult getLinkByBookrecno(Long bookrecno){
        BookMetaLinkDto linkByBookrecno = bookMetaService.getLinkByBookrecno(bookrecno);
        return new JsonResult<>(ResultCode.SUCCESS,linkByBookrecno);
    }

    /**
     * The bookrecnos parameter is required, and Spring converts comma-separated or repeated values
     * into the List<Long>.
     */
    @PostMapping("/getLinkBatch")
    public JsonResult getLinkBatch(@RequestParam("bookrecnos") List<Long> bookrecnos){
        return new JsonResult<>(ResultCode.SUCCESS,bookMetaService.getLinkBatch(bookrecnos));
    }
}
