/*
 * Exposes JSON endpoints for a reader's navigation shortcuts and wraps every answer in a
 * JsonResult with ResultCode.SUCCESS. Reads and inserts go straight to RdNavigateService. Delete
 * and update first confirm through ownedByCurrentReader that the stored record belongs to the
 * reader in the HTTP session. When a reader has saved nothing, getReaderNavigate builds a default
 * list from the managed entries of RdNavigateManageService.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.RdNavigate;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.RdNavigateManageService;
import com.bravetor.opac.service.RdNavigateService;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/reader/rdNavigate")
public class RdNavigateController {
	@Autowired
	private RdNavigateManageService rdNavigateManageService;
	@Autowired
	private RdNavigateService rdNavigateService;
	
	@ResponseBody
	@RequestMapping(value="/manage/list", method = RequestMethod.GET)
	public JsonResult<?> list() {
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateManageService.list());
	}
	
	/**
	 * Paging defaults to page 1 with 10 rows and an empty factor when the parameters are absent.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public JsonResult<?> listByPage(@RequestParam(name="page", defaultValue="1") int page, @RequestParam(name="pageSize",defaultValue="10") int pageSize,@RequestParam(name="factor",defaultValue="") String factor){
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.listRdNavigatesByPage(page, pageSize, factor));
	}
	
	@RequestMapping(method = RequestMethod.GET, value="/{id}")
	public JsonResult<?> getById(@PathVariable("id")Integer id) {
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.getRdNavigateById(id));
	}
	
	@RequestMapping(method = RequestMethod.POST)
	public JsonResult<?> insert(@RequestBody RdNavigate rdNavigate) {
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.insertRdNavigate(rdNavigate));
	}
	
	@RequestMapping(method = RequestMethod.DELETE, value="/{id}")
	public JsonResult<?> deleteById(@PathVariable("id")Integer id){
		// A record that is missing or belongs to someone else is not reported as an error: the
		// reply is still SUCCESS, with 0 as the payload in place of the service's result.
		if (!ownedByCurrentReader(id)) {
			return new JsonResult<>(ResultCode.SUCCESS, 0);
		}
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.deleteRdNavigateById(id));
	}
	
	@RequestMapping(method = RequestMethod.PUT)
	public JsonResult<?> updateById(@RequestBody RdNavigate rdNavigate) {
		if (!ownedByCurrentReader(rdNavigate.getId())) {
			return new JsonResult<>(ResultCode.SUCCESS, 0);
		}
		// The rdid is replaced by the session reader's before saving, so a request body cannot
		// move the record to another reader. The ownership check above already rejects a null
		// session reader, so currentReader() is non-null here.
		rdNavigate.setRdid(currentReader().getRdid());
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.updateRdNavigate(rdNavigate));
	}
	
	/**
	 * Takes the request that Spring binds to the current thread, so helpers can reach the session
	 * without a request argument; gives null when the session holds no "reader".
	 */
	private Reader currentReader() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return (Reader)request.getSession().getAttribute("reader");
	}
	
	/**
	 * Returns false when there is no session reader, no id or no stored record; otherwise it
	 * compares the stored rdid with the session reader's using Objects.equals.
	 */
	private boolean ownedByCurrentReader(Integer id) {
		Reader reader = currentReader();
		if (reader == null || id == null) {
			return false;
		}
		RdNavigate existing = rdNavigateService.getRdNavigateById(id);
		return existing != null && Objects.equals(existing.getRdid(), reader.getRdid());
	}
	
	@RequestMapping(value="/saveReaderNavigate", method = RequestMethod.POST)
	public JsonResult<?> batchInsert(HttpServletRequest request, @RequestParam(required = true) String navigateids) {
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		// navigateids is passed over unparsed, and its format is decided by the service.
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateService.saveReaderNavigate(navigateids, reader));
	}
	
	@RequestMapping(value="/getReaderNavigate", method = RequestMethod.GET)
	public JsonResult<?> getReaderNavigate(HttpServletRequest request) {
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		List<RdNavigate> rdNavigateInfoByRdid = rdNavigateService.getRdNavigateInfoByRdid(reader.getRdid());
		if (CollectionUtils.isEmpty(rdNavigateInfoByRdid)) {
			// no personal navigation saved yet: build defaults from the managed list
			rdNavigateInfoByRdid = rdNavigateManageService.list().stream().map(x -> {
				RdNavigate rdNavigate = new RdNavigate();
				rdNavigate.setRdid(reader.getRdid());
				rdNavigate.setNavigateid(x.getId());
				rdNavigate.setShowOrder(x.getShowOrder());
				rdNavigate.setUpdateTime(new Date());
				rdNavigate.setName(x.getName());
				rdNavigate.setI18key(x.getI18key());
				rdNavigate.setLink(x.getLink());
				rdNavigate.setIcon(x.getIcon());
				return rdNavigate;
			}).collect(Collectors.toList());
		}
		return new JsonResult<>(ResultCode.SUCCESS, rdNavigateInfoByRdid);
	}
}
