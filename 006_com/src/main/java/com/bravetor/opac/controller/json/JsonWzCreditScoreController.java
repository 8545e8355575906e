/*
 * Exposes three GET endpoints under /wzCreditScore that pass straight to WzCreditScoreService and
 * wrap the result in a JsonResult with ResultCode.SUCCESS: the current score, the reader's score
 * change history, and chart data. None of them reads request input, so the service calls get no
 * arguments from here, and whatever they return or throw is passed on unchecked.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.service.WzCreditScoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微证服务controller
 */
@RestController
@RequestMapping("/wzCreditScore")
public class JsonWzCreditScoreController {

	@Autowired
	private WzCreditScoreService wzCreditScoreService;
	
	/**
	 * 获取当前微证分，不做处理，及时显示
	 */
	@RequestMapping(value="/getCurScore",method = RequestMethod.GET)
	public JsonResult getCurScore () {
		// The score comes back as a String and is sent as it is.
		String curScore = wzCreditScoreService.getCurScore();
		return new JsonResult<>(ResultCode.SUCCESS,curScore);
	}
	/**
	 * 获取此读者增减分操作历史信息
	 */
	@RequestMapping(value="/getReaderScoreList",method = RequestMethod.GET)
	public JsonResult getReaderScoreList () {
		return new JsonResult<>(ResultCode.SUCCESS,wzCreditScoreService.getReaderScoreList());
	}
	/**
	 * 返回图表信息
	 */
	@ResponseBody
	@RequestMapping(value = "/getCreditScore",method = RequestMethod.GET)
	public JsonResult getCreditScore(){
		return new JsonResult<>(ResultCode.SUCCESS,wzCreditScoreService.getCreditScore());
	}
	
}
