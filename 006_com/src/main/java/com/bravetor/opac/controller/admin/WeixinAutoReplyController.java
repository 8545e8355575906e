/*
 * Serves the admin pages for WeChat: unbinding a reader card, listing and editing auto-reply rules
 * (including a picture-article rule with an uploaded cover image), and managing per-library WeChat
 * account settings. Handlers read the logged-in Admin from the session, and on rule writes an
 * admin whose libcode is not "999" always has the rule's libcode forced to their own. Every
 * successful rule write or deletion, and every explicit refresh, reloads all rules into the
 * servlet-context attribute ALL_WEIXIN_AUTO_REPLY_RULS, the shared in-memory copy of the rules.
 * Cover images live in the webapp's /media/wxImage folder and are referenced by URLs built from
 * the GLOBAL_OPAC_BASEURL option.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.common.Constants;
import com.bravetor.opac.domain.Admin;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/admin/weixin")
public class WeixinAutoReplyController{
	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired
	public SystemOptionService systemOptionService;
	
	@Autowired
	private WeixinReaderService weixinReaderService;
	
	private static Logger log = LoggerFactory.getLogger(WeixinAutoReplyController.class);
	
	@RequestMapping(value="/unbandRdCard",method=RequestMethod.GET)
	public ModelAndView unbandRdCard(HttpServletRequest request){
		ModelAndView mav = new ModelAndView("weixin/unbandRdCard");
		mav.addObject("ACTIVE_MENU", "unbandRdCard");
		return mav;
	}
	
	@RequestMapping(value="/unbandRdCard",method=RequestMethod.POST)
	@ResponseBody
	public String unbandRdCard(HttpServletRequest request, @RequestParam("rdid") String rdid){
		// Answers "1" as plain text when the service reports the binding for rdid deleted, and "0"
		// otherwise.
		return weixinReaderService.delete(rdid)?"1":"0";
	}
	
	@RequestMapping(value="/autoReplyRule/list",method=RequestMethod.GET)
	public ModelAndView autoReplayRuleList(@RequestParam(value="pageNo", required=false, defaultValue="1") Integer pageNo,
			@RequestParam(value="pageSize", required=false, defaultValue="20") Integer pageSize, 
			HttpServletRequest request){
		// Requires a logged-in admin in the session; both the keyword choices and the paged rule
		// list are limited to that admin's libcode.
		Admin admin = (Admin)request.getSession().getAttribute("admin");
		Pager pager = new Pager(pageNo, pageSize);
		// A missing keyword becomes an empty string, so neither the query nor the echoed search
		// box sees null.
		String keyword = StringUtils.trimToEmpty(request.getParameter("keyword"));
		ModelAndView mav = new ModelAndView("weixin/autoReplyRule/list");
		List<String> keywords=weixinAutoReplyRuleService.getKeyWords(admin.getLibcode());
		pager = weixinAutoReplyRuleService.queryRules(pager, keyword,admin.getLibcode());
		mav.addObject("keywords", keywords);
		mav.addObject("message", request.getParameter("message"));
		mav.addObject("keyword",keyword);
		mav.addObject("pager", pager);
		mav.addObject("ACTIVE_MENU", "weixin_auto_replay_rule");		
		return mav;
	}
	
	@RequestMapping(value="/autoReplyRule/articles", method=RequestMethod.GET)
	public ModelAndView articles(HttpServletRequest request, @RequestParam(required=false, value="id") Integer ruleId){
		ModelAndView mav = new ModelAndView("weixin/autoReplyRule/articles");
		// Without an id the form opens empty for a new rule; with one it is filled from the stored
		// rule.
		if(ruleId!=null){
			mav.addObject("rule", weixinAutoReplyRuleService.getWeixinAutoReplyRuleById(ruleId));
			
		}
		return mav;
	}
	
	@RequestMapping(value="/autoReplyRule/doArticles")
	public ModelAndView doArticles(HttpServletRequest request, @ModelAttribute WeixinAutoReplyRule rule){
		Admin admin = (Admin)request.getSession().getAttribute("admin");
		ModelAndView mav = new ModelAndView("weixin/autoReplyRule/articles");
    	// The cast requires a multipart request, so the form must post as multipart even when no
    	// image is chosen.
    	MultipartHttpServletRequest req=(MultipartHttpServletRequest)request;
    	MultipartFile file=req.getFile("replyTextPic");
    	
    	// With no file part the rule is saved with whatever cover URL was bound from the form.
    	if(file!=null){
    		// Converts bytes to kilobytes; for example 600000 bytes gives about 585.9 KB, which
    		// exceeds the 500 KB limit and returns the form with the rule and an error.
    		double fileSize=Double.parseDouble(file.getSize()+"")/1024;
        	double photoSize=500;
        	if(fileSize>photoSize){
        		mav.addObject("message", messageSourceAccessor.getMessage("reader.registerFail")+messageSourceAccessor.getMessage("reader.fileTooLarge", new Object[]{photoSize}));
        		mav.addObject("rule", rule);
            	return mav;
        	}
        	//保存到指定路径
        	String realFileName=file.getOriginalFilename();
        	String serverPath="";
        	// An empty original name, as from a blank file field, skips storing, so the cover URL
        	// is left unchanged.
        	if(realFileName!=null&&!realFileName.equals("")){
        		// Only the text after the last dot of the bare name is checked, lowercased:
        		// "Photo.JPG" passes as jpg, while a name with no dot gives an empty extension and
        		// is rejected.
        		String ext=StringUtils.substringAfterLast(new File(realFileName).getName(), ".").toLowerCase();
        		if(!Arrays.asList("jpg","jpeg","png","gif","bmp").contains(ext)){
        			mav.addObject("message", "操作失败.");
        			mav.addObject("rule", rule);
        			return mav;
        		}
        		String ctxPath = request.getContextPath();
        		// Images are written under the deployed webapp's real path, with the folder
        		// created on first use, so the /media/wxImage URL built below points at them.
        		ctxPath=req.getSession().getServletContext().getRealPath("/media/wxImage");
        		File dirPath=new File(ctxPath);
        		if(!dirPath.exists()) {
        			dirPath.mkdirs();
        		}
        		//文件名=当前时间+原来的文件名
        		SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
        		// Prefixing a 14-digit timestamp keeps repeat uploads of the same original name
        		// apart.
        		String fileName=format.format(new Date())+new File(realFileName).getName();
        		serverPath=ctxPath+File.separatorChar+fileName;
        		File uploadFile=new File(serverPath);
        		try {
        			// The new image is written before the old cover is removed, so a failed write
        			// leaves the rule's current cover in place; the old URL is read from the
        			// stored rule, not the submitted one.
        			FileCopyUtils.copy(file.getBytes(), uploadFile);
        			if(rule.getId()!=null){
        				deleteOldCover(weixinAutoReplyRuleService.getWeixinAutoReplyRuleById(rule.getId()), ctxPath);
        			}  	
        			// The stored URL is base URL + /media/wxImage/ + file name, the same prefix
        			// deleteOldCover later strips to find the file.
        			rule.setReplyTextPicCoverUrl(systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/media/wxImage/"+fileName);
				} catch (IOException e) {
					// Any write failure logs only the exception message and returns the form with
					// the submitted rule.
					log.error(e.getMessage());
					mav.addObject("message", "操作失败.");
					mav.addObject("rule", rule);
					return mav;
				}
        	}
    	}
    	// An admin with libcode 999 keeps whatever libcode the form sent; every other admin is
    	// pinned to their own library.
    	if(!"999".equals(admin.getLibcode())){
        	rule.setLibcode(admin.getLibcode());
    	}
		boolean result = weixinAutoReplyRuleService.saveOrUpdate(rule);
		if(result){
			mav.addObject("message", "操作成功.");
			// On success the shared rule list is reloaded and the browser is redirected to the
			// list; on failure the form is shown again with the submitted values.
			request.getSession().getServletContext().setAttribute(Constants.ALL_WEIXIN_AUTO_REPLY_RULS, weixinAutoReplyRuleService.queryAllRules());
			mav.setViewName("redirect:/admin/weixin/autoReplyRule/list");
		}else{
			mav.addObject("message", "操作失败.");
			mav.addObject("rule", rule);
		}
		return mav;
	}
	
	@RequestMapping(value="/autoReplyRule/saveOrUpdate", method=RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdate(HttpServletRequest request, WeixinAutoReplyRule autoReplyRule){
		Admin admin = (Admin)request.getSession().getAttribute("admin");
		// The creator is filled in only when the request did not supply one.
		if(autoReplyRule.getCreateUser()==null){
			autoReplyRule.setCreateUser(admin.getLoginId());
		}
		if(!"999".equals(admin.getLibcode())){
			autoReplyRule.setLibcode(admin.getLibcode());
		}
		boolean result = weixinAutoReplyRuleService.saveOrUpdate(autoReplyRule);
		// The shared rule list is reloaded whether or not the save succeeded; the caller gets
		// resultCode 10000 on success and 10101 on failure.
		request.getSession().getServletContext().setAttribute(Constants.ALL_WEIXIN_AUTO_REPLY_RULS, weixinAutoReplyRuleService.queryAllRules());
		return result?"{\"resultCode\":\"10000\"}" : "{\"resultCode\":\"10101\"}";
	}
	
	@RequestMapping("/autoReplyRule/getByRuleId")
	@ResponseBody
	public WeixinAutoReplyRule getByRuleId(HttpServletRequest request, @RequestParam("autoReplyRuleId") Integer ruleId){
		return weixinAutoReplyRuleService.getWeixinAutoReplyRuleById(ruleId);
	}
	
	@RequestMapping("/autoReplyRule/deleteByRuleId")
	@ResponseBody
	public String deleteByRuleId(HttpServletRequest request, @RequestParam("autoReplyRuleId") Integer ruleId){
		WeixinAutoReplyRule item = new WeixinAutoReplyRule();
		item.setId(ruleId);
		// The cover file is removed first, while the stored rule and its URL can still be read;
		// the delete only needs the id, so a bare rule carrying it is passed.
		deleteOldCover(weixinAutoReplyRuleService.getWeixinAutoReplyRuleById(ruleId),
				request.getSession().getServletContext().getRealPath("/media/wxImage"));
		boolean result=weixinAutoReplyRuleService.delete(item);
		if(result){
			// The shared list is reloaded only when the record was actually deleted.
			request.getSession().getServletContext().setAttribute(Constants.ALL_WEIXIN_AUTO_REPLY_RULS, weixinAutoReplyRuleService.queryAllRules());
			return "{\"resultCode\":\"10000\"}";
		}else{
			return "{\"resultCode\":\"10101\"}";
		}
	}
	
	@RequestMapping("/autoReplyRule/refresh")
	@ResponseBody
	public String refreshAutoReplyRules(HttpServletRequest request){
		// Reloads all rules into the servlet context on demand and always reports 10000.
		request.getSession().getServletContext().setAttribute(Constants.ALL_WEIXIN_AUTO_REPLY_RULS, weixinAutoReplyRuleService.queryAllRules());
		return "{\"resultCode\":\"10000\"}";
	}
	
	@RequestMapping(value="/wxconfig/list",method=RequestMethod.GET)
	public ModelAndView wxconfigList(){
		ModelAndView mav = new ModelAndView("weixin/wxconfig/list");
		// Lists every stored WeChat account configuration, with no filter by the admin's libcode.
		List<WxAccount> wxAccountList=weixinAutoReplyRuleService.queryWxConfigList();
		mav.addObject("wxAccountList", wxAccountList);
		return mav;
	}
	@RequestMapping(value="/wxconfig/saveOrUpdate", method=RequestMethod.POST)
	@ResponseBody
	public String wxsaveOrUpdate(HttpServletRequest request, WxAccount wxAccount) {
		// Unlike rule saves, account saves apply no libcode restriction and refresh no shared
		// data.
		boolean result = weixinAutoReplyRuleService.saveOrUpdate(wxAccount);
		return result ? "{\"resultCode\":\"10000\"}" : "{\"resultCode\":\"10101\"}";
	}
	
	@RequestMapping("/wxconfig/getByLibcode")
	@ResponseBody
	public WxAccount getBylibcode(HttpServletRequest request, @RequestParam("libcode") String libcode) {
		return weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
	}
	
	@RequestMapping("/wxconfig/deleteByLibcode")
	@ResponseBody
	public String deleteBylibcode(HttpServletRequest request, @RequestParam("libcode") String libcode) {
		// The account is looked up by libcode and that object is passed to delete, answering 10000
		// or 10101 like the rule handlers.
		WxAccount wxAccount=weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
		boolean result=weixinAutoReplyRuleService.delete(wxAccount);
		if(result){
			return "{\"resultCode\":\"10000\"}";
		}else{
			return "{\"resultCode\":\"10101\"}";
		}
	}

	/**
	 * Deletes the rule's old cover image when its URL points into the wxImage folder ctxPath, and
	 * only a file directly inside that folder.
	 */
	private void deleteOldCover(WeixinAutoReplyRule r, String ctxPath) {
		if(r!=null&&r.getReplyTextPicCoverUrl()!=null){
			String imageUrlPrefix=systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/media/wxImage/";
			// The prefix may sit anywhere in the URL; only what follows it is taken as the file
			// name.
			int index=r.getReplyTextPicCoverUrl().indexOf(imageUrlPrefix);
			if(index!=-1){
				// For a URL ending in /media/wxImage/cover.png this yields ctxPath plus the
				// separator plus cover.png.
				String deletePath=ctxPath+File.separatorChar+r.getReplyTextPicCoverUrl().substring(index+imageUrlPrefix.length());
				File deleteFile=new File(deletePath);
				// The file is deleted only when its normalized parent is exactly the folder, so a
				// remainder such as sub/a.png or ../a.png deletes nothing; a failed delete is
				// ignored.
				if(new File(ctxPath).toPath().normalize().equals(deleteFile.toPath().normalize().getParent())){
					deleteFile.delete();
				}
			}
		}
	}
}
