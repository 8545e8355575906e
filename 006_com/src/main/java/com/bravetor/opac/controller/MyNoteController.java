/*
 * Spring MVC handlers let the reader stored in the HTTP session list, add, edit and delete their
 * notes. Each handler first reads the "reader" session attribute. The list page forwards to the
 * login route when it is absent, while the other three handlers return a JSON string with flag
 * "0". Update and delete load the stored note and go on only when its reader id matches the
 * session reader's. Write handlers answer with flag "1" on success and "0" otherwise.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.annotation.PreventDuplicateSubmissionToken;
import com.bravetor.opac.domain.MyNote;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.MyNoteService;

import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class MyNoteController {
	@Autowired
	private MyNoteService myNoteService;

	@RequestMapping("/note/myNoteList")
	public ModelAndView myNoteList(HttpServletRequest request,
			HttpSession session, Paginator paginator) {
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null)
			return new ModelAndView("forward:/reader/login");
		ModelAndView mav = new ModelAndView("my_note_list");
		List<MyNote> myNoteList = myNoteService.findByPaginator(paginator,
				reader.getRdid());
		mav.addObject("myNoteList", myNoteList);
		// The same paginator instance passed to the query is given to the view, so any paging
		// values the service sets on it reach the page.
		mav.addObject("paginator", paginator);
		return mav;
	}

	@RequestMapping("/note/myNoteAdd")
	@PreventDuplicateSubmissionToken(isRemoveToken = true)
	@ResponseBody
	public String myNoteAdd(HttpServletRequest request, HttpSession session,
			MyNote myNote) {
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null)
			return "{\"flag\":\"0\",\"message\":\"请先登录\"}";
		// The owner always comes from the session, overriding any reader id bound from the
		// request.
		myNote.setRdid(reader.getRdid());
		// A page number of 0 is stored as page 1.
		if (0 == myNote.getBookpage())
			myNote.setBookpage(1);
		boolean result = myNoteService.addMyNote(myNote);
		return result == true ? "{\"flag\":\"1\",\"message\":\"成功\"}"
				: "{\"flag\":\"0\",\"message\":\"失败\"}";
	}

	@RequestMapping("/note/myNoteUpdate")
	@ResponseBody
	public String myNoteUpdate(HttpServletRequest request, HttpSession session,
			MyNote myNote) {
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null)
			return "{\"flag\":\"0\",\"message\":\"请先登录\"}";
		myNote.setRdid(reader.getRdid());
		MyNote targetMyNote = myNoteService.fingById(myNote.getId());
		if (targetMyNote == null
				|| !Objects.equals(targetMyNote.getRdid(), reader.getRdid()))
			return "{\"flag\":\"0\",\"message\":\"失败\"}";
		// Only the content is copied from the request; every other field keeps the value loaded
		// from storage.
		targetMyNote.setContent(myNote.getContent());
		boolean result = myNoteService.updateMyNote(targetMyNote);
		return result == true ? "{\"flag\":\"1\",\"message\":\"成功\"}"
				: "{\"flag\":\"0\",\"message\":\"失败\"}";
	}

	@RequestMapping("/note/myNoteDelete")
	@ResponseBody
	public String myNoteDelete(HttpServletRequest request, HttpSession session,
			int id) {
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null)
			return "{\"flag\":\"0\",\"message\":\"请先登录\"}";
		MyNote targetMyNote = myNoteService.fingById(id);
		// A missing note and a note owned by another reader get the same failure reply.
		if (targetMyNote == null
				|| !Objects.equals(targetMyNote.getRdid(), reader.getRdid()))
			return "{\"flag\":\"0\",\"message\":\"失败\"}";
		boolean result = myNoteService.deleteMyNote(id);
		return result == true ? "{\"flag\":\"1\",\"message\":\"成功\"}"
				: "{\"flag\":\"0\",\"message\":\"失败\"}";
	}

}
