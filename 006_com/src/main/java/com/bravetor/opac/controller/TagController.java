/*
 * Handles a reader's private tags and the public tag browser under /tag. Handlers that change a
 * tag load it through TagMapper.getById and compare its rdid with the session reader before
 * calling TagService, so a reader can only rename, annotate or delete their own tags. Results
 * reach the user in one of two ways: the page handlers forward to /tag/privateTagList or a tag's
 * book list with a "message" attribute, while the @ResponseBody handlers write plain text through
 * ServletUtils.writeDirectResult. Message text comes from MessageSourceAccessor keys. The service
 * methods that take a messages list fill it with failure reasons, which are shown to the user.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Tag;
import com.bravetor.opac.mapper.TagMapper;
import com.bravetor.opac.service.TagService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/tag")
public class TagController {

	@Autowired
	public TagService tagService;
	@Autowired
	public TagMapper tagMapper;
	
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	/**
	 * Creates a private tag for the session reader, then forwards to the private tag list with a
	 * success or failure message.
	 */
	@RequestMapping(value = "/addPrivateTag")
	public ModelAndView addPrivateTag(@ModelAttribute("tag") Tag tag) {

		// The session is reached through RequestContextHolder rather than a method parameter, so
		// this only works while a servlet request is bound to the current thread.
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes();
		HttpServletRequest req = servletRequestAttributes.getRequest();
		Reader reader = (Reader) req.getSession().getAttribute("reader");

		List<String> messages = new ArrayList<String>();
		// tagService adds any reasons for refusal to messages; they are passed to the view as
		// "messages" only when added is false.
		boolean added = tagService.addPrivateTag(tag.getTagName(), reader.getRdid(), messages);

		ModelAndView mav = new ModelAndView("forward:/tag/privateTagList");
		if (added) {
			mav.addObject("message", messageSourceAccessor.getMessage("tag.addTagSuccess"));//添加标签成功
		} else {
			mav.addObject("messages", messages);
			mav.addObject("message", messageSourceAccessor.getMessage("tag.addTagFail"));//添加私人标签失败
		}

		return mav;
	}

	/**
	 * Renames a private tag and writes the outcome as plain text instead of rendering a view.
	 */
	@RequestMapping(value = "/updatePrivateTag")
	@ResponseBody
	public void updatePrivateTag(@ModelAttribute("tag") Tag tag, HttpSession session, HttpServletResponse response) {
		
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<String> messages = new ArrayList<String>();
		
		// The tag is loaded by tagId from the request, so the ownership test uses the stored owner
		// rather than anything the client sent.
		Tag _tag = tagMapper.getById(tag.getTagId());
		//不是自己创建的标签，不能重命名
		if(!rdid.equals(_tag.getRdid())) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.updatePrivateTagFail"));//更新标签失败！！！
			return;
		}
		
		boolean updated = tagService.updatePrivateTag(tag.getTagName(), tag.getTagId(), rdid, messages);

		if (updated) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.updatePrivateTagSuccess"));//更新标签成功！
		} else {
			// The failure text is each service message followed by a newline, then a blank line,
			// then the generic failure text. For example, messages ["duplicate"] gives
			// "duplicate\n\n" followed by the tag.updatePrivateTagFail text.
			StringBuilder sb = new StringBuilder();
			for (String message : messages) {
				sb.append(message).append("\n");
			}
			sb.append("\n"+messageSourceAccessor.getMessage("tag.updatePrivateTagFail"));//更新私人标签失败
			ServletUtils.writeDirectResult(response, sb.toString());
		}

	}

	/**
	 * Updates the note a reader keeps on one book under one of their tags, after the same owner
	 * check as renaming.
	 */
	@RequestMapping(value = "/updateBookTagInfo")
	@ResponseBody
	public void updateBookTagInfo(@ModelAttribute("tag") Tag tag, HttpSession session, HttpServletResponse response) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		
		Tag _tag = tagMapper.getById(tag.getTagId());
		//不是自己创建的标签，不能更新备注
		if(!rdid.equals(_tag.getRdid())) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.updateBookRemarkFail"));//更新备注失败！！！
			return;
		}

		boolean updated = tagService.updateBookTagInfo(tag.getTagId(), tag.getBookrecno(), rdid, tag.getBookNote());
		if (updated) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.updateBookRemarkSuccess"));//更新备注信息成功！
		} else {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.updateBookRemarkFail"));//更新备注信息失败
		}
	}

	/**
	 * Attaches a book to one or more tags given as a single space-separated string, with an
	 * optional note.
	 */
	@RequestMapping(value = "/addBookToTag")
	@ResponseBody
	public void addBookToTag(@RequestParam("tagNames") String tagNames,
			@RequestParam(value = "bookNote", required = false) String bookNote,
			@RequestParam("bookrecno") Long bookrecno, HttpSession session, HttpServletResponse response) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<String> messages = new ArrayList<String>();
		List<String> tagNameList = new ArrayList<String>();
		// split(" ") yields empty tokens for leading or repeated spaces, and these are dropped.
		// For example, " java  web" splits into ["", "java", "", "web"] and keeps ["java", "web"].
		for (String tagName : tagNames.split(" ")) {
			if(!"".equals(tagName)){
				tagNameList.add(tagName);
			}
		}
		boolean added = tagService.addBookToTag(tagNameList, rdid, bookrecno, bookNote, messages);
		if (added) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("tag.addTagSuccess"));//添加标签成功！！！
		} else {
			StringBuilder sb=new StringBuilder();
			for (String message : messages) {
				sb.append(message).append("\n");
			}
			sb.append("\n"+messageSourceAccessor.getMessage("tag.addTagFail"));//添加标签失败
			ServletUtils.writeDirectResult(response, sb.toString());
		}
	}
	
	/**
	 * Removes a book from one tag, then chooses which page to forward to.
	 */
	@RequestMapping(value="/deleteTagBook")
	public ModelAndView deleteTagBook(@ModelAttribute Tag tag,HttpSession session){
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		boolean deleted=tagService.deleteBookFromTag(tag.getTagId(), tag.getBookrecno(), rdid);
		
		ModelAndView mav = new ModelAndView("forward:/tag/privateTagList");
		//判断更新后标签里是否还有书
		if(tagService.getPrivateTagBookListCount(rdid, tag.getTagName())>0){
			mav.setViewName("forward:/tag/privateTagBookList/"+tag.getTagName()+"");
		}
		
		if(deleted){
			mav.addObject("message", messageSourceAccessor.getMessage("tag.deleteSuccess"));//删除成功！！！
		}else{
			mav.addObject("message", messageSourceAccessor.getMessage("tag.deleteFail"));//删除失败
		}
		
		return mav;
		
	}

	/**
	 * Deletes a whole private tag by its path id once the owner check passes.
	 */
	@RequestMapping(value="/deletePrivateTag/{tagId}")
	public ModelAndView deletePrivateTag(@PathVariable Integer tagId){
		
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes();
		HttpServletRequest req = servletRequestAttributes.getRequest();
		String rdid = ((Reader) req.getSession().getAttribute("reader")).getRdid();
		
		ModelAndView mav = new ModelAndView("forward:/tag/privateTagList");
		
		// The same forward target is used for both the refusal and the service result, and only
		// the message differs.
		Tag _tag = tagMapper.getById(tagId);
		//不是自己创建的标签，不能删除
		if(!rdid.equals(_tag.getRdid())) {
			mav.addObject("message", messageSourceAccessor.getMessage("tag.deletePrivateTagFail"));//删除私人标签失败！！！
			return mav;
		}
		
		boolean deleted = tagService.deletePrivateTag(tagId);
		
		if(deleted){
			mav.addObject("message", messageSourceAccessor.getMessage("tag.deletePrivateTagSuccess"));//删除标签成功！！！
		}else{
			mav.addObject("message", messageSourceAccessor.getMessage("tag.deletePrivateTagFail"));//删除私人标签失败
		}
		
		return mav;
		
	}

	/**
	 * Shows the session reader's private tags for the requested page.
	 */
	@RequestMapping(value = "/privateTagList")
	public ModelAndView listPrivateTags(@ModelAttribute Paginator paginator, HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Tag> tagList = tagService.getPrivateTagsList(rdid, true, paginator);
		ModelAndView mav = new ModelAndView("private_tag_list");
		// An empty page sets only the tag.noResult message, so the view gets no tagList attribute
		// in that case.
		if (tagList.size() > 0) {
			mav.addObject("tagList", tagList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("tag.noResult"));//很抱歉,没有你要查的数据!!!
		}
		return mav;
	}

	/**
	 * Lists public tags and can be narrowed by an optional tagName. It reads no session, so it
	 * works without a signed-in reader.
	 */
	@RequestMapping(value = "/publicTagList")
	public ModelAndView listPublicTags(@ModelAttribute Paginator paginator,
			@RequestParam(value = "tagName", required = false) String tagName) {
		List<Tag> tagList = tagService.getPublicTagsList(true, paginator, tagName);
		ModelAndView mav = new ModelAndView("public_tag_list");
		if (tagList.size() > 0) {
			mav.addObject("tagList", tagList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("tag.noResult"));//很抱歉,没有你要查的数据!!!
		}
		return mav;
	}

	/**
	 * Lists the books the session reader filed under the named tag; the list is set even when it
	 * is empty.
	 */
	@RequestMapping(value = "/privateTagBookList/{tagName}")
	public ModelAndView listPrivateTagBookList(@ModelAttribute Paginator paginator, @PathVariable("tagName") String tagName,
			HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Tag> tagList = tagService.getPrivateTagBookList(rdid, tagName, true, paginator);
		ModelAndView mav = new ModelAndView("private_tag_book_list");
		mav.addObject("tagList", tagList);
		return mav;
	}

	@RequestMapping(value = "/publicTagBookList/{tagName}")
	public ModelAndView listPublicTagBookList(@ModelAttribute Paginator paginator,
			@PathVariable("tagName") String tagName) {
		List<Tag> tagList = tagService.getPublicBookList(tagName, true, paginator);
		ModelAndView mav = new ModelAndView("public_tag_book_list");
		mav.addObject("tagList", tagList);
		return mav;
	}

	/**
	 * Removes a book from the reader's tags by book record number, passing a null tagId. It writes
	 * nothing to the response.
	 */
	@RequestMapping(value = "/deleteBookFromTag")
	@ResponseBody
	public void deleteBookFromTag(@RequestParam("bookrecno") String bookrecno, HttpServletResponse response,HttpSession session) {
		Reader reader=(Reader)session.getAttribute("reader");
		// Long.valueOf throws NumberFormatException when bookrecno is not a decimal number.
		tagService.deleteBookFromTag(null, Long.valueOf(bookrecno), reader.getRdid());
	}
}
