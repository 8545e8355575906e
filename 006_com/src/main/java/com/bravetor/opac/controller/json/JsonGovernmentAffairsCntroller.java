/*
 * Gives reader registration and a set of existing OPAC endpoints an entry point under the
 * /governmentAffairs prefix. doRegister gathers seven string flags into a JSON object and passes
 * them to ReaderService.registerReaderOfGT, together with the bound Reader, the client IP and the
 * literal zsjdj, then returns the service's map as the body. Each of the other six methods
 * forwards the unchanged request and response to an internal path on the same server. The target
 * of the forward writes the response and sees the original parameters. Services are injected, and
 * no per-request state is kept in fields.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/governmentAffairs")
@ResponseBody
public class JsonGovernmentAffairsCntroller {
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	public ReaderService readerService;
	@Autowired
	public ReaderDAO readerDao;
	@Autowired
	public SystemOptionService systemOptionService;
	
	@RequestMapping("/doRegister")
	@ResponseBody
	public Map<String, Object> doRegister(HttpServletRequest request, HttpServletResponse response, 
			Reader receiveReader, 
	    @RequestParam(value="isValidationAgeLimit",required=false,defaultValue="1") String isValidationAgeLimit,
	    @RequestParam(value="isValidationNativeAndAddressLimit",required=false,defaultValue="1") String isValidationNativeAndAddressLimit,
	    @RequestParam(value="isValidationPasswdLimit",required=false,defaultValue="1") String isValidationPasswdLimit,
	    @RequestParam(value="isValidationBindingLimit",required=false,defaultValue="0") String isValidationBindingLimit,
	    @RequestParam(value="isParsingPassWord",required=false,defaultValue="0") String isParsingPassWord,
	    @RequestParam(value="isConvertProvisional",required=false,defaultValue="0") String isConvertProvisional,
	    @RequestParam(value="isAllowAgeGreater18",required=false,defaultValue="1") String isAllowAgeGreater18) {
		// Defaults when a flag is omitted: the age, native/address and password checks are 1, the
		// binding check, password parsing and provisional conversion are 0, and
		// isAllowAgeGreater18 is 1. Values reach the service as the strings received.
		JSONObject isValidation = new JSONObject();
		isValidation.put("isValidationAgeLimit", isValidationAgeLimit);
		isValidation.put("isValidationNativeAndAddressLimit", isValidationNativeAndAddressLimit);
		isValidation.put("isValidationPasswdLimit", isValidationPasswdLimit);
		isValidation.put("isValidationBindingLimit", isValidationBindingLimit);
		isValidation.put("isParsingPassWord", isParsingPassWord);
		isValidation.put("isConvertProvisional", isConvertProvisional);
		isValidation.put("isAllowAgeGreater18", isAllowAgeGreater18);
		// The Reader is bound from request parameters by Spring, and the client IP comes from
		// ClientVisitUtils.getRemortIP. Whatever map the service returns is serialized as the
		// response.
		return readerService.registerReaderOfGT(receiveReader, ClientVisitUtils.getRemortIP(request), "zsjdj", isValidation);
	}
	
	@RequestMapping("/validationUser")
	@ResponseBody
	public void validationUser(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// This is a forward, not a redirect, so the client URL stays the same. The target reads
		// the client's parameters plus isVerifyExpiredReader=1, which is taken from the dispatcher
		// path's query string.
		request.getRequestDispatcher("/reader/validationUser?isVerifyExpiredReader=1").forward(request, response);
	}
	@RequestMapping("/getReaderInfoByIdNumber")
	@ResponseBody
	public void getReaderInfoByIdNumber(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The request passes through unchanged, so the target reads the ID number and any other
		// fields from the same parameters the client sent.
		request.getRequestDispatcher("/reader/getReaderInfoByIdNumber").forward(request, response);;
	}
	@RequestMapping("/loanRenew/loanRenewList")
	@ResponseBody
	public void loanRenewList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Listing and renewing loans are both handled by the /api/interface/loanRenew handlers;
		// this class only maps them under its own prefix.
		request.getRequestDispatcher("/api/interface/loanRenew/loanRenewList").forward(request, response);
	}
	@RequestMapping("/loanRenew/doRenew")
	@ResponseBody
	public void doRenew(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.getRequestDispatcher("/api/interface/loanRenew/doRenew").forward(request, response);
	}
	@RequestMapping("/advance/search")
	@ResponseBody
	public void search(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.getRequestDispatcher("/advance/search").forward(request, response);
	}
	@RequestMapping("/readerWebservice")
	@ResponseBody
	public void readerWebservice(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Adds the wsdl query parameter on forward, alongside the parameters the client sent.
		request.getRequestDispatcher("/webservice/readerWebservice?wsdl").forward(request, response);
	}
}
