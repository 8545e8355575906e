/*
 * Renders the "recommended" page. The page and row numbers (defaults 1 and 10) are wrapped in a
 * Paginator, and RecommendedBookService returns that page of recommended books. The list, the
 * paginator and the book-type map prepared by CommonDataService then go into the model.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.service.RecommendedBookService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class RecommendedBookController {
	@Autowired
	public RecommendedBookService recommendedBookService;
	@Autowired
	public CommonDataService commonDataService;

	@RequestMapping("/recommended")
	public ModelAndView index(
			@RequestParam(value = "page", required = false, defaultValue = "1") int page,
			@RequestParam(value = "rows", required = false, defaultValue = "10") int rows) {
		Paginator paginator = new Paginator(page, rows);
		paginator.setPage(page);
		paginator.setRows(rows);
		// The same paginator object is passed to the service and then placed in the model, so any
		// paging values the service sets on it reach the view.
		List<RecommendedBook> recommendedBookList = recommendedBookService.getRecommendedBookList(paginator);

		ModelAndView mav = new ModelAndView("recommended");
		mav.addObject("recommendedBookList", recommendedBookList);
		mav.addObject("paginator", paginator);
		this.commonDataService.processWithModelAndView(mav, "booktypeMap");
		return mav;
	}

}
