/*
 * Web endpoints for browsing and triggering Solr reindexing. The /gs routes gate entry: the
 * caller's key must equal the MD5 hex of the GLOBAL_LIBRARY_CODE option followed by today's date
 * in yyyy-MM-dd. That key is stored in the session and rechecked before each forward to the
 * matching /admin route. The /admin routes render the list page, return a page of matching
 * records, and start a background reindex of the matching bookrecno values, with the static isRun
 * flag allowing one run at a time.
 */
package com.bravetor.opac.solr.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.vo.BibliosIndexVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.solr.UpdateIndexImmediately;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.domain.IndexQueryDto;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 索引
 * 
 */
@RestController
@RequestMapping("")
public class IndexController {
	
	@Autowired
	DataSource ds;
	
	public BibliosDAO _bibliosDAO = null;

	/**
	 * Double-checked lazy creation: the DAO is built once from the DataSource bean looked up
	 * through WebApplicationManager, and later calls get the same instance.
	 */
	public BibliosDAO getBibliosDAO() {
		if(_bibliosDAO ==null){
			synchronized (this){
				if(_bibliosDAO ==null){
					DataSource bean = WebApplicationManager.getBean(DataSource.class);
					_bibliosDAO = new BibliosDAO(bean);
				}
			}
		}
		return _bibliosDAO;
	}

	/** 索引创造事否在运行中*/
	public static volatile boolean isRun = false;

	@GetMapping(value = "/gs/index")
	public void getLibEnquirieList_ (HttpServletRequest request, HttpServletResponse response,String key) throws ServletException, IOException {

		String glc = WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("GLOBAL_LIBRARY_CODE");
		// The expected key changes with the server's date, so a key from yesterday or a missing
		// key fails equals and raises INVALID_AUTHCODE.
		String indexTicket = DigestUtils.md5Hex( glc+ DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));
		if(!indexTicket.equals(key)){
			throw new BusinessErrorException(ResultCode.INVALID_AUTHCODE,key);
		}
		// Keeping the accepted key in the session lets the page and create routes recheck it
		// without a key parameter.
		request.getSession().setAttribute("indexTicket",key);
		request.getRequestDispatcher("/admin/index").forward(request, response);
	}

	@GetMapping(value = "/gs/index/page")
	public void pageList_ (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The session value is null if /gs/index was never passed, and a null value also fails the
		// check.
		String key = (String)request.getSession().getAttribute("indexTicket");
		String glc = WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("GLOBAL_LIBRARY_CODE");
		String indexTicket = DigestUtils.md5Hex( glc+ DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));
		if(!indexTicket.equals(key)){
			throw new BusinessErrorException(ResultCode.INVALID_AUTHCODE,key);
		}

		request.getRequestDispatcher("/admin/index/page").forward(request, response);
	}

	@GetMapping(value = "/gs/index/create")
	public void create_ (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String key = (String)request.getSession().getAttribute("indexTicket");
		String glc = WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("GLOBAL_LIBRARY_CODE");
		String indexTicket = DigestUtils.md5Hex( glc+ DateFormatUtils.ISO_DATE_FORMAT.format(new Date()));
		if(!indexTicket.equals(key)){
			throw new BusinessErrorException(ResultCode.INVALID_AUTHCODE,key);
		}
		request.getRequestDispatcher("/admin/index/create").forward(request, response);
	}

	@GetMapping(value = "/admin/index")
	public ModelAndView getLibEnquirieList() {
		ModelAndView mav = new ModelAndView("admin/index/list");
		mav.addObject("ACTIVE_MENU", "index");
		return mav;
	}

	@GetMapping(value = "/admin/index/page")
    public JsonResult pageList( IndexQueryDto dto) {
        // Filters come from the DTO and the raw request parameters; current and size choose the
        // page.
        QueryWrapper wrapper = QueryGenerator.initQueryWrapper(dto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());

        Page<List<BibliosIndexVo>> pageResult = getBibliosDAO().getBookrecnoByParams(wrapper,dto.getCurrent(),dto.getSize());

        return new JsonResult<>(ResultCode.SUCCESS, pageResult);
    }

	@GetMapping(value = "/admin/index/create")
	public JsonResult create(IndexQueryDto dto) {
		// Locking on the class makes checking and setting isRun one step across all create calls,
		// so two requests cannot both start a run.
		synchronized (IndexController.class) {
		if(isRun){
			return new JsonResult<>(ResultCode.TOO_FREQUENT,"索引创建中，请等待索引完成");
		}
		QueryWrapper wrapper = QueryGenerator.initQueryWrapper(dto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
		final List<Long> bookrecnoByParams = getBibliosDAO().getBookrecnoByParams(wrapper);
		// When nothing matches, NOT_DATA is returned and isRun is left unchanged.
		if(CollectionUtils.isEmpty(bookrecnoByParams)) {
		    return new JsonResult<>(ResultCode.NOT_DATA,"请修改查询参数");
		}
		isRun = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs with the injected data source. The finally resets isRun even if
					// indexing throws, so a failed run does not block later ones.
					UpdateIndexImmediately.doUpdateIndex(bookrecnoByParams,ds);
				}finally {
					isRun = false;
				}
			}
		}).start();
		}
		// Returns as soon as the thread starts, before indexing is done.
		return new JsonResult<>(ResultCode.SUCCESS,"索引创建中");
	}
}
