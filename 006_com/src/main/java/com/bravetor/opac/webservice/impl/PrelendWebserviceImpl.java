/*
 * Exposes reader pre-lending operations as a SOAP endpoint by delegating to PrelendService and
 * ReaderService. Reader-specific methods first call WebserviceAuthUtils.loginCheck with the card
 * number and password. They then build what the service expects: a Paginator from the page number
 * and size, or a Reader loaded by rdid. Catalogue lookups such as holdings open for pre-lending,
 * express costs and allowed libraries or locations take no credentials. The two app variants
 * instead verify the password through ReaderService.check against the stored password and tag the
 * reader with the caller's referer before delegating.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.webservice.PrelendWebservice;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean and published against the PrelendWebservice endpoint interface, so
 * the operations callers see are those declared there.
 */
@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.PrelendWebservice",targetNamespace="http://webservice.opac.bravetor.com/")
public class PrelendWebserviceImpl implements PrelendWebservice{
	@Autowired
	public PrelendService prelendService;
	@Autowired
	public ReaderService readerService;

	@Override
	public List<Prelend> getCurrentPrelendList(String rdid,String password,boolean doPage,int toPage,int pageSize) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		// The last two service arguments are always null from this endpoint.
		return prelendService.getCurrentPrelendList(rdid, doPage, paginator, null, null);
	}

	@Override
	public List<Prelend> getHistoryPrelendList(String rdid,String password,boolean doPage,int toPage,int pageSize) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return prelendService.getHistoryPrelendList(rdid, doPage,paginator,null,null);
	}

	@Override
	public List<String> doPrelend(Prelend prelend,String rdid, String password) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		// The list is passed to addPrelend and returned as is, so whatever the service adds to it
		// is the caller's only feedback.
		List<String> messages = new ArrayList<String>();
		// The rdid checked by loginCheck overrides any rdid the client put inside the Prelend
		// object, so the request is filed under the authenticated card.
		prelend.setRdid(rdid);
		// The service needs a full Reader, so it is looked up through a probe object that holds
		// only rdid.
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		prelendService.addPrelend(prelend,reader,messages);
		return messages;
	}

	@Override
	public boolean cancelPrelend(String rdid,String password,String barcode) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		// The cancel request is identified by barcode plus rdid; only these two fields are set.
		Prelend prelend = new Prelend();
		prelend.setBarcode(barcode);
		prelend.setRdid(rdid);
		return prelendService.cancelPrelend(reader,prelend);
		
	}
	
	@Override
	public int getCurrentPrelendCount(String rdid,String password) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		return prelendService.getCurrentPrelendCount(rdid);
	}

	@Override
	public int getHistoryPrelendCount(String rdid,String password) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		return prelendService.getHistoryPrelendCount(rdid);
	}

	/**
	 * Takes no credentials; the service receives bookrecno before libcode, the reverse of this
	 * method's parameter order.
	 */
	@Override
	public List<Holding> getCanPrelendList(String libcode, long bookrecno,boolean doPage,int toPage,int pageSize) {
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return prelendService.getCanPrelendList(bookrecno, libcode, doPage,paginator);
	}

	@Override
	public List<ExpressCost> getExpressCostList(String libcode) {
		return prelendService.getExpressCostList(libcode);
	}

	@Override
	public List<Libcode> getPrelendLibList() {
		// The special book locations are the filter input for the library list;
		// getPrelendLocalList uses the same input for locations.
		List<String> localcodeList = prelendService.getSpecBookLocation();
		return prelendService.getPrelendLibList(localcodeList);
	}

	@Override
	public List<Local> getPrelendLocalList() {
		List<String> localcodeList = prelendService.getSpecBookLocation();
		return prelendService.getPrelendLocalList(localcodeList);
	}

	@Override
	public int getCanPrelendListCount(String libcode, long bookrecno) {
		// Counts by fetching the whole list unpaged with a fresh Paginator and taking its size; a
		// null result counts as 0.
		List<Holding> prelendList=prelendService.getCanPrelendList(bookrecno, libcode, false,new Paginator());
		if(prelendList!=null){
			return prelendList.size();
		}
		return 0;
	}

	@Override
	public List<String> getSpecBookLocation() {
		return prelendService.getSpecBookLocation();
	}

	@Override
	public boolean isCanSendBook(String rdlib, String libcode) {
		return prelendService.isCanSendBook(rdlib, libcode);
	}

	@Override
	public boolean isCanGetBookFromLib(String libcode) {
		// Delegates to isPrelendGetBook, whose name differs from this endpoint's.
		return prelendService.isPrelendGetBook(libcode);
	}
	
	/*-------------------------------------------------------------------------------------------
	 * 
	 * for My Space in Webserice
	 */
	@Override
	public PagerList<Prelend> getCurrentPrelends4MySpace(String rdid,String password, boolean doPage, Paginator paginator) {
		//check the reader is login or not
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		// A null paginator from the client is replaced by a default one so setPagerList can read
		// its fields.
		if (paginator == null) {
			paginator = new Paginator();
		}
		// setPagerList runs only after the service call, so it reads whatever page, rows, total
		// and page-count values the paginator holds after the query.
		return setPagerList(paginator,prelendService.getCurrentPrelendList(rdid, doPage,paginator,null,null));
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public PagerList<Prelend> getHistoryPrelends4MySpace(String rdid,String password, boolean doPage, Paginator paginator) {
		//check the reader is login or not
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		if (paginator == null) {
			paginator = new Paginator();
		}
		return setPagerList(paginator,prelendService.getHistoryPrelendList(rdid, doPage,paginator,null,null));
	}
	
	/**
	 * Copies paging figures from the paginator next to the result list; e.g. page 2 with 10 rows
	 * yields pageNumber 2 and pageSize 10, with totalCount and pageCount as the paginator reports
	 * them.
	 */
	private <T> PagerList<T> setPagerList(Paginator paginator, List<T> list) {
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);
		pager.setPageCount(paginator.getPages());
		return pager;
	}
	/**
	 * Takes no credentials; days goes to the service as given, possibly null since it is a boxed
	 * Integer.
	 */
	@WebMethod
	@Override
	public List<Prelend> getAllOverDuePrelendsInDays4MySpace(@WebParam(name="days")Integer days) {
		return prelendService.getAllOverDuePrelendsInDays(days);
	}

	//for app
	/**
	 * 预借图书，仅供APP使用
	 * @param prelend 预借图书
	 * @param rdid 读者证号
	 * @param password 密码
	 * @param referer APP标识
	 */
	@Override
	public List<String> doPrelendForApp(Prelend prelend,String rdid, String password,String referer) {
		// Authenticates by comparing the given password with the stored one through
		// ReaderService.check instead of loginCheck, which is why the reader is loaded first.
		List<String> messages = new ArrayList<String>();
		prelend.setRdid(rdid);
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		// On success the referer is stored on the reader before addPrelend so the service receives
		// the app identifier; on failure the single message "0" is returned and nothing is added.
		if(readerService.check(rdid,password,reader.getRdPasswd())){
			reader.setReferer(referer);
			prelendService.addPrelend(prelend,reader,messages);
		}else{
			messages.add("0");
		}
		return messages;
	}

	/**
	 * 取消预借图书，仅供APP使用
	 * @param rdid 读者证号
	 * @param password 密码
	 * @param barcode 条码号
	 * @param referer APP标识
	 */
	@Override
	public boolean  cancelPrelendForApp(String rdid,String password,String barcode,String referer) {
		// The reader is loaded before the check because its stored password is needed for the
		// comparison.
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		
		if(readerService.check(rdid,password,reader.getRdPasswd())){
			reader.setReferer(referer);
			Prelend prelend = new Prelend();
			prelend.setBarcode(barcode);
			prelend.setRdid(rdid);
			return prelendService.cancelPrelend(reader,prelend);
		}
		// A failed password check returns false, the same value as a failed cancel, so callers
		// cannot tell the two apart.
		return false;
	}

}
