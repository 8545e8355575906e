/*
 * Exposes bibliographic data to outside callers. getbook looks up a record by call number through
 * BibliosDAO, reads its MARC record through BookService, and returns the fields as an XML Result
 * element. getHoldingList puts a record's copies and bibliographic data into a view model.
 * getSummary picks the MARC summary field by record type.
 */
package com.bravetor.opac.interfaces;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.service.BookService;
import com.selledor.utils.marcUtil;

import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/api/interface/holding")
public class HoldingInterface {
	@Autowired
	public BookService bookService;
	
	@Autowired
	public BibliosDAO bibliosDAO;
	//接口返回图书信息
	@XmlRootElement(name = "Result")
	static class R {
		public String title;
		public String author;
		public String callno;
		public String publisher;
		public String pubdate;
		public String page;
		public String attachment;
		public String summary;
		public String subject;
	}
	
	//接口返回图书信息
	@ResponseBody
	@RequestMapping(value = "/getBookByCallno", produces = {"application/xml"})
	public R getbook(@RequestParam String callno) {
		// When no record matches callno, this empty R is returned unchanged, so the caller gets a
		// Result with every field absent.
		R r=new R();
		Biblios b=bibliosDAO.getBibliosByCallno(callno);		
		if(b!=null){
			marcUtil marc=bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
			 r.title=b.getTitle();
			 r.author=b.getAuthor();
			 r.callno=callno;
			 r.publisher=b.getPublisher();
			 r.pubdate=b.getPubdate();
			 r.page=b.getPage();
			 r.attachment=b.getAttachment();
			 r.summary=getSummary(marc);
			 r.subject=b.getSubject();
		}
		return r;
	}
	
	private String getSummary(marcUtil marc) {
		String r=null;
		// USMARC keeps the summary in field 520 and UNIMARC in 330; subfield a of that field's
		// values holds the text.
		if(marc.getMType().equalsIgnoreCase("USMARC")){
			r=marcUtil.getDAT(marc.getAllVAL("520"), "a");
		}else{//UNIMARC
			r=marcUtil.getDAT(marc.getAllVAL("330"), "a");
		}		
		return r;
	}
	
	/**
	 * 在架图书列表（图书多册信息）
	 * @param bookrecno 书目的bookrecno
	 * @return 馆藏列表及书目信息
	 */
	@RequestMapping("/holdingList/{bookrecno}")
	public ModelAndView getHoldingList(@PathVariable Long bookrecno) {
		ModelAndView mav = new ModelAndView();
		
		mav.addObject("holdingList",
					bookService.getHoldingListInterfaceByBookrecno(bookrecno));
		
		mav.addObject("book",
				bookService.getBibliosByBookrecno(bookrecno));

		return mav;
	}
	
	
}
