/*
 * Accepts a renewal posted as a form field named postdata holding JSON, renews one loan for one
 * reader, and records the outcome as an HBItem row. The reader id and barcode are read from
 * formData.selfmadeformdata inside that JSON, and bsnum, qhdm and createtime from its top level.
 * LoanService performs the renewal and fills a message list, which is joined with # into the
 * result text stored on the item. The HTTP reply only tells whether processing finished: code 200,
 * or code 300 with an error text when any exception is thrown.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.RandomNum;
import com.bravetor.opac.domain.HBItem;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.HBItemService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/hblib",produces = "application/json;charset=utf-8")
public class JsonHBLibController {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private ReaderService readerService;
	
	@Autowired
	public LoanService loanService;
	
	@Autowired
	public HBItemService hbItemService;
	
	
	@PostMapping("/doRenew")
	public String doRenew(HttpServletRequest request,@RequestParam Map<String, Object> params) {
		Map<String,Object> map = new HashMap<>();
		log.info("统一受理参数传入："+JSON.toJSONString(params));
		
		try {
			String postDataStr = (String)params.get("postdata");
			// HTML-escaped quotes are turned back into real quotes so the JSON can be parsed. A
			// missing postdata field throws here and ends in the code 300 reply.
			postDataStr = postDataStr.replaceAll("&quot;", "\"");
			Map<String,Object> resmap = null;
			if(postDataStr != null) {
				resmap = JsonUtil.parseObject(postDataStr, Map.class);
			}
			log.info(JSON.toJSONString(resmap));
			
			Map<String,Object> formData = (Map<String,Object>)resmap.get("formData");
			Map<String,String> selfmadeformdata = (Map<String,String>)formData.get("selfmadeformdata");
			String rdid = selfmadeformdata.get("rdid");
			String barcode = selfmadeformdata.get("barcode");
			log.info("rdid:"+rdid);
			
			Reader reader = readerService.getReaderByRdid(rdid);
			String errMsg = "";
			// An unknown reader skips the renewal. Its error text then becomes the stored result,
			// and the reply still reports 200.
			if(reader == null) {
				errMsg = "找不到对应的读者证号";
			}
			
			List<String> barcodes = new ArrayList<String>();
			barcodes.add(barcode);
			
			//续借结果
			List<String> messages = new ArrayList<String>();
			boolean isSuccess = false;
			if(StringUtils.isBlank(errMsg)) {
				isSuccess = loanService.renewBookByBarcode(barcodes, reader, messages);
				String arrStr = "";
				// Messages are joined with #, so the list [a, b] becomes a#b.
				for(String message : messages) {
					if(StringUtils.isBlank(arrStr)) {
						arrStr = message;
					} else {
						arrStr += "#"+message;
					}
				}
				errMsg = arrStr;
				log.info("延期处理结果："+isSuccess+",message:["+arrStr+"]");
			}
			
			
			//保存事项信息		
			String bjbh = (String)resmap.get("bsnum");
			String qhdm = (String)resmap.get("qhdm");
			String blr="图书馆管理员";
			String jgdm="11420000MB15680365";
			String jgmc="湖北省文化和旅游厅";
			String slsj=(String)resmap.get("createtime");
			// blrbm gets a fresh value from RandomNum.getUUID on each request.
			String blrbm=RandomNum.getUUID();
			String slzt="1";
			String flag="3";
			String slyj="正常受理";	
			
			HBItem item = new HBItem();
			item.setBsnum(bjbh);
			item.setQhdm(qhdm);
			item.setBlr(blr);
			item.setJgdm(jgdm);
			item.setJgmc(jgmc);
			item.setSlsj(slsj);
			item.setBlrbm(blrbm);
			item.setSlzt(slzt);
			item.setFlag(flag);
			item.setSlyj(slyj);
			// The stored result is 成功 on success. Otherwise it is the joined messages, which may
			// be empty, or the unknown-reader text.
			item.setBljg(isSuccess ? "成功" : errMsg);
			item.setStatus("0");
			int count = hbItemService.addItem(item);
			log.info("保存事项信息："+count);
			
			// Code 200 means the item was saved, not that the renewal succeeded; the outcome
			// appears only in the saved item.
			map.put("code", "200");
			map.put("error", "");
			
			return JSON.toJSONString(map);
		}catch(Exception e) {
			map.put("code", "300");
			map.put("error", "图书延期处理异常");
			log.info("政务网图书延期处理异常");
			log.info(e.getMessage());
			e.printStackTrace();
		}
		
		return JSON.toJSONString(map);
	}
}
