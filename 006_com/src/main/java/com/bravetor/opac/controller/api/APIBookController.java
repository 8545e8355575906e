/*
 * Exposes a read-only book lookup API that returns a book's bibliographic fields and holdings as a
 * map for JSON output. Each request carries a timestamp and an encrypted key in its path; validKey
 * decrypts the key and checks it against the character table keys before bookService is queried.
 * Accepted requests go through jsonpReturnWrap from the base controller, while rejected ones
 * return a bare map with ack false and a tip. wrapBookMeta flattens the Book into plain maps,
 * turning holding library codes into names through the cached libcode map.
 */
package com.bravetor.opac.controller.api;

import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.controller.AbstractController;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class APIBookController extends AbstractController {
	/**
	 * Character table the decrypted key is checked against: entry i must equal the character the
	 * key pairs with index i.
	 */
	private static final char[] keys= "REPLACE_WITH_KEY_CHARS".toCharArray();
	
	@Autowired
	private BookService bookService;
	@Autowired
	private LibcodeService libcodeService;
	@Autowired
	private LocalService localService;
	
	private boolean validTimestamp(String timestamp) {
		return true;
	}
	
	/**
	 * Decrypts key with EncryptDecryptData and accepts it only if the text holds exactly ten
	 * comma-separated index|char pairs whose chars each equal keys at their index; any exception
	 * while decrypting means rejection.
	 */
	private boolean validKey(String key) {
		
		boolean JMResult = true;
		String mw = "";
		try {
			mw = EncryptDecryptData.decrypt("CHANGE_ME_KEY_16", key);
		} catch (Exception e) {
			JMResult = false;
		}
		/***校验密码正确与否***/
		if(!JMResult) return JMResult;
		/***解出密码格式为例 1|x,2|u,3|w,4|Q,5|D,6|m,7|t,8|9,9|I,10|$ ***/
		String [] keySeparatorArr = mw.split(",");
		// The pair count is checked first: text with nine commas gives ten pairs and continues,
		// eight commas gives nine and fails at once.
		if(keySeparatorArr.length != 10) return false;
		
		for(String keyPoint : keySeparatorArr) {
			Integer index = Integer.parseInt(keyPoint.split("\\|")[0]);
			Character value =  keyPoint.split("\\|")[1].charAt(0);

			// The first mismatching pair ends the loop with false; for the pair "3|w" to pass,
			// keys[3] must be 'w'.
			if(keys[index] != value) {
				JMResult = false;
				break;
			}
		}
		
		
		
		return JMResult;
	}
	 
	/**
	 * 获取图书信息
	 */
	@RequestMapping(value = { "/api/book/getBookInfo/{bookrecno}/{t}/{k}" })
	@ResponseBody
	public Object getBookInfo(
			HttpServletRequest req,
			@PathVariable("bookrecno") Long bookrecno, 
			@PathVariable("t") String timestamp, 
			@PathVariable("k") String key) {
		Map<String, Object> executeResult = new HashMap<String, Object>();
		// Only a valid request's answer passes through jsonpReturnWrap; a rejected request gets
		// the raw map.
		if(this.validTimestamp(timestamp) && validKey(key)) {
			Map<String, Object> bookMeta = null;
			Book book = this.bookService.getBookByBookrecno(bookrecno);
			if(book != null) {
				bookMeta = this.wrapBookMeta(book);
			}
			// ack is false when no book has this record number, and data is then null.
			if(bookMeta == null) {
				executeResult.put("ack", false);
			} else {
				executeResult.put("ack", true);
			}
			executeResult.put("data", bookMeta);
			return this.jsonpReturnWrap(req, executeResult);
		} else {
			executeResult.put("ack", false);
			executeResult.put("tip", "非法请求！");
			return executeResult;
		}
	}
	
	/**
	 * Expects the book to carry Biblios; holdings may be null or empty, which gives an empty
	 * holdings list.
	 */
	private Map<String, Object> wrapBookMeta(Book book){
		Map<String, Object> bookMeta = new HashMap<String, Object>();
		Biblios b = book.getBiblios();
		List<Holding> hs = book.getHoldings();
		bookMeta.put("title", b.getTitle());//题名
		bookMeta.put("pubdate", b.getPubdate());//出版年
		bookMeta.put("author", b.getAuthor());
		bookMeta.put("publisher", b.getPublisher());//出版社
		bookMeta.put("isbn", b.getIsbn());
		List<Map<String, Object>> simpleHoldings = new ArrayList<Map<String, Object>>();
		if(hs != null && !hs.isEmpty()){//馆藏非空
			for (Holding h : hs) {
				Map<String, Object> hMap = new HashMap<String, Object>();
				hMap.put("callno", h.getCallno());
				hMap.put("state", h.getState());
				hMap.put("stateStr", h.getStateStr());
				// Library codes become names from the cached map, and a code missing from it
				// yields null; the full Holding is also kept under bookDetail.
				hMap.put("orglib", this.libcodeService.getLibcodeMapWithCache().get(h.getOrglib()));
				hMap.put("curlib", this.libcodeService.getLibcodeMapWithCache().get(h.getCurlib()));
				hMap.put("bookDetail",h);				
				simpleHoldings.add(hMap);
			}
			/*******索书号**********/
			bookMeta.put("callno", simpleHoldings.get(0).get("callno"));
		}
		bookMeta.put("holdings", simpleHoldings);
		return bookMeta;
	}

}
