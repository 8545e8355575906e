/*
 * Serves REST endpoints under /prelend/bookshelf that let the logged-in reader count, add and
 * remove entries on their pre-lend bookshelf. Each handler gets the current servlet request
 * through RequestContextHolder and reads the Reader stored in the session under "reader". That
 * reader's rdid scopes every query and write, so no handler accepts a reader id from the client.
 * The service result is wrapped in a JsonResult that always carries ResultCode.SUCCESS, so callers
 * must read the data field to learn the outcome.
 */
package com.bravetor.opac.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Prelendbookshelf;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PrelendbookshelfService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/prelend/bookshelf")
public class PrelendbookshelfController {

    @Autowired
    private PrelendbookshelfService prelendbookshelfService;

    /**
     * The "/rdid" segment is a literal path, not a variable: the reader id is taken from the
     * session, and the response data is the service's count for that reader.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/rdid")
    public JsonResult<?> getById() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        return new JsonResult<>(ResultCode.SUCCESS, prelendbookshelfService.getPrelendbookshelfCountByRdid(reader.getRdid()));
    }

    @RequestMapping(method = RequestMethod.POST)
    public JsonResult<?> save(Prelendbookshelf prelendbookshelf) {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        // Any rdid bound from the posted form is overwritten with the session reader's id, and
        // updateTime is stamped with the server clock, before the entity is handed to the service.
        prelendbookshelf.setRdid(reader.getRdid());
        prelendbookshelf.setUpdateTime(new Date());
        return new JsonResult<>(ResultCode.SUCCESS, prelendbookshelfService.savePrelendbookshelf(prelendbookshelf));
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/{bookrecno}/{libcode}")
    public JsonResult<?> deleteById(@PathVariable("bookrecno") String bookrecno, @PathVariable("libcode") String libcode) {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        // The delete condition ANDs all three columns, so only the session reader's own rows
        // match. For example, DELETE /prelend/bookshelf/123/A removes rows with that reader's
        // rdid, bookrecno "123" and libcode "A". The remove result is passed back as data.
        LambdaQueryWrapper<Prelendbookshelf> queryWrapper = new LambdaQueryWrapper<Prelendbookshelf>()
                .eq(Prelendbookshelf::getRdid, reader.getRdid())
                .eq(Prelendbookshelf::getBookrecno, bookrecno)
                .eq(Prelendbookshelf::getLibcode, libcode);
        return new JsonResult<>(ResultCode.SUCCESS, prelendbookshelfService.remove(queryWrapper));
    }
}
