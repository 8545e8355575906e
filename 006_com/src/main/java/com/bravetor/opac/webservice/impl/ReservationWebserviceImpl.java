/*
 * Exposes library reservation operations as a SOAP endpoint and hands each call to the
 * reservation, reader and notice services that Spring injects. Most reader-facing methods first
 * run WebserviceAuthUtils.loginCheck on the reader id and password. They then build a Paginator
 * from the page number and size, or look up the full Reader by id, before delegating. The App
 * variants check the password through ReaderService.check instead and tag the reader with a
 * referer. The license-gated methods call ServiceLicenseUtil.validInterface and turn a
 * RuntimeException into a null, false or error-message result, while the MySpace variants wrap
 * results in a PagerList read from the paginator after the service call.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.PublicNoticeService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.ReservationWebservice;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Published with ReservationWebservice as its endpoint interface, so the operations clients see
 * are defined by that interface.
 */
@WebService(targetNamespace = "http://webservice.opac.bravetor.com/", endpointInterface = "com.bravetor.opac.webservice.ReservationWebservice")
@Component
public class ReservationWebserviceImpl implements ReservationWebservice {

    @Autowired
    public ReservationService reservationService;

    @Autowired
    public ReaderService readerService;

    @Autowired
    public PublicNoticeService publicNoticeService;

    /**
     * Supplies the option values read by getReservationRdidListByMin, cancelReserving and
     * reserveBook.
     */
    @Autowired
    private SystemOptionService systemOptionService;

    //webservice服务接口的默认无参构造函数将被采用

    @Override
    public List<Reservation> getCurrentReservationList(String rdid, String password, boolean doPage, int toPage, int pageSize) {

        // Runs before the Paginator is built; if it throws, no reservation lookup takes place.
        WebserviceAuthUtils.loginCheck(rdid, password, true);

        // 分页设置
        Paginator paginator = new Paginator();
        // toPage and pageSize go to the service without any range check here, so zero or negative
        // values are left to ReservationService.
        paginator.setPage(toPage);
        paginator.setRows(pageSize);

        return this.reservationService.getCurrentReservationList(rdid, doPage, paginator, null, null);
    }

    @Override
    public List<Reservation> getHistoryReservationList(String rdid, String password, boolean doPage, int toPage, int pageSize) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);

        // 分页设置
        Paginator paginator = new Paginator();
        paginator.setPage(toPage);
        paginator.setRows(pageSize);

        return this.reservationService.getHistoryReservationList(rdid, true, paginator, null, null);
    }

    //add reservation interface before you get the Date type object from client
    @Override
    public List<String> addReservation(Date cancelDate, String rdid, String password, String barcode) {

        // The reader lookup below happens only after this check returns normally.
        WebserviceAuthUtils.loginCheck(rdid, password, true);

        // A bare Reader carrying only rdid serves as the query object, so the reader is found by
        // id alone.
        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        // The service appends its outcome messages to this list, and the same list is what the
        // client receives; this method adds nothing to it.
        List<String> messages = new ArrayList<String>();
        Reservation reservation = new Reservation();
        // Only barcode and cancel date are set on the new Reservation before it goes to the
        // service together with the looked-up reader.
        reservation.setBarcode(barcode);
        reservation.setCancelDate(cancelDate);
        this.reservationService.addReservation(reservation, reader, messages);

        return messages;
    }

    /**
     * Same flow as addReservation, except that the client's pickupLocal value is also stored on
     * the reservation.
     */
    @Override
    public List<String> addReservationNew(Date cancelDate, String rdid, String password, String barcode, String pickupLocal) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);

        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        List<String> messages = new ArrayList<String>();
        Reservation reservation = new Reservation();
        reservation.setBarcode(barcode);
        reservation.setCancelDate(cancelDate);
        reservation.setPickupLocal(pickupLocal);
        this.reservationService.addReservation(reservation, reader, messages);

        return messages;
    }

    /**
     * Takes no credentials; the map comes straight from ReservationService.getPickupLocals.
     */
    @Override
    public Map<String, String> getPickupLocals() {
        return this.reservationService.getPickupLocals();
    }

    /**
     * Returns the service's count for the reader once the login check passes.
     */
    @Override
    public int getCurrentReservationCount(String rdid, String password) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);

        return this.reservationService.getCurrentReservationCount(rdid);
    }

    @Override
    public int getHistoryReservationCount(String rdid, String password) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);

        return this.reservationService.getHistoryReservationCount(rdid);
    }


    /**
     * Looks up the full reader after the login check and cancels by bookrecno, boxed to Long for
     * the service; the boolean is the service's own result.
     */
    @Override
    public boolean cancelReservation(String rdid, String password, long bookrecno) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);

        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        return this.reservationService.cancelReservation(reader, Long.valueOf(bookrecno));
    }

    /**
     * Needs no reader login; anyone can list the holdings of a record for a library code.
     */
    @Override
    public List<Holding> getCanReservationList(String libcode, long bookrecno, boolean doPage, int toPage, int pageSize) {

        // 分页设置
        Paginator paginator = new Paginator();
        paginator.setPage(toPage);
        paginator.setRows(pageSize);

        return this.reservationService.getCanOrderHoldingListByBookrecno(Long.valueOf(bookrecno), libcode, false, paginator);
    }

    /**
     * Counts by running the same holding query with a default Paginator and returning the size of
     * the list it yields.
     */
    @Override
    public int getCanReservationListCount(String libcode, long bookrecno) {
        List<Holding> canReservationList = this.reservationService.getCanOrderHoldingListByBookrecno(Long.valueOf(bookrecno), libcode, false, new Paginator());
        return canReservationList.size();
    }

    @Override
    public List<Reservation> getReservationGetBookList(String rdid, String password) {

        WebserviceAuthUtils.loginCheck(rdid, password, true);
        return this.reservationService.getReservationGetBookList(rdid);
    }


    /**
     * A null paginator is replaced by a default one, so setPagerList can read page, rows and total
     * without a null test.
     */
    @Override
    public PagerList<Reservation> getCurrentReservations4MySpace(String rdid, String password, boolean doPage, Paginator paginator) {
        WebserviceAuthUtils.loginCheck(rdid, password, true);
        if (paginator == null)
            paginator = new Paginator();
        // The service call is evaluated before setPagerList runs, so any page data the service
        // records on the paginator is already there when it is copied.
        return setPagerList(paginator, this.reservationService.getCurrentReservationList(rdid, doPage, paginator, null, null));
    }

    @Override
    public PagerList<Reservation> getHistoryReservations4MySpace(String rdid, String password, boolean doPage, Paginator paginator) {
        WebserviceAuthUtils.loginCheck(rdid, password, true);
        if (paginator == null)
            paginator = new Paginator();
        return setPagerList(paginator, this.reservationService.getHistoryReservationList(rdid, true, paginator, null, null));
    }

    /**
     * Copies page number, page size and total row count from the paginator into a new PagerList
     * along with the given list.
     */
    private <T> PagerList<T> setPagerList(Paginator paginator, List<T> list) {
        PagerList<T> pager = new PagerList<T>();
        pager.setPageNumber(paginator.getPage());
        pager.setPageSize(paginator.getRows());
        pager.setTotalCount(paginator.getTotalRows());
        pager.setList(list);
        pager.setTotalCount(paginator.getTotalRows());
        return pager;
    }

    /**
     * Takes no credentials; days is handed to the service unchanged, null included.
     */
    @Override
    @WebMethod
    public List<Reservation> getAllOverDueReservationsInDays4MySpace(@WebParam(name = "days") Integer days) {
        return reservationService.getAllOverDueReservationsInDays(days);
    }

    /**
     * Takes no credentials and no arguments; the list comes directly from the service.
     */
    @Override
    @WebMethod
    public List<Reservation> getDailyWaitedReservations() {
        return reservationService.getDailyWaitedReservations();
    }

    /**
     * Checks credentials without loginCheck: ReaderService.check receives the id, the supplied
     * password and the stored password of the looked-up reader. On success the referer is set on
     * the reader before the reservation is added. On failure the list holds only the string "0",
     * and no reservation is attempted.
     */
    @Override
    public List<String> addReservationForApp(Date cancelDate, String rdid, String password, String barcode, String referer) {
        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        // The lookup must find the reader, because its stored password is read at once for the
        // check.
        Reader reader = this.readerService.getReader(tempReader);

        List<String> messages = new ArrayList<String>();
        if (this.readerService.check(rdid, password, reader.getRdPasswd())) {
            reader.setReferer(referer);
            Reservation reservation = new Reservation();
            reservation.setBarcode(barcode);
            reservation.setCancelDate(cancelDate);
            this.reservationService.addReservation(reservation, reader, messages);
        } else {
            messages.add("0");
        }
        return messages;
    }

    /**
     * Uses the same credential check as addReservationForApp. A failed check returns false without
     * calling the service, so false covers both a rejected login and a failed cancellation.
     */
    @Override
    public boolean cancelReservationForApp(String rdid, String password, long bookrecno, String referer) {
        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        if (this.readerService.check(rdid, password, reader.getRdPasswd())) {
            reader.setReferer(referer);
            return this.reservationService.cancelReservation(reader, Long.valueOf(bookrecno));
        }
        return false;
    }

    //接口  预约列表获取
    @Override
    public List<Reservation> getReservationList(String rdid, String password, boolean doPage, int toPage, int pageSize) {

        // License validation runs before the login check. A RuntimeException from either is
        // printed on the server, and the client gets null instead of a fault.
        try {
            ServiceLicenseUtil.validInterface("infcode016");
            WebserviceAuthUtils.loginCheck(rdid, password, true);
        } catch (RuntimeException e) {

            e.printStackTrace();
            return null;
        }

        // 分页设置
        Paginator paginator = new Paginator();
        paginator.setPage(toPage);
        paginator.setRows(pageSize);

        return this.reservationService.getCurrentReservationList(rdid, doPage, paginator, null, null);

    }

    // 接口  预约到馆通知获取
    @Override
    public List<PublicNotice> getReservationRdidListByMin(boolean doPage, int toPage, int pageSize, int limitMin, String key) {
        // Stays null unless the key matches, so a blank static key and a wrong key both yield
        // null.
        List<PublicNotice> publicNoticeList = null;
        Paginator paginator = new Paginator(toPage, pageSize);

        // 通过commonReaderLoginStaticKey进行服务请求认证
        String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
        // The caller must send MD5Utils.encode of the commonReaderLoginStaticKey option followed
        // by limitMin as decimal text; for limitMin 30 that is encode(staticKey + "30"). A blank
        // option makes every request return null.
        if (StringUtils.isNotBlank(staticKey) && MD5Utils.encode(staticKey + limitMin).equals(key)) {
            // 获取指定分钟数内的预约到馆通知记录
            publicNoticeList = publicNoticeService.getReservationInLibList(doPage, paginator, "limitMin", limitMin + "");
            // A null list from the notice service is returned as null.
            if (publicNoticeList != null) {
                for (PublicNotice notice : publicNoticeList) {
                    // Each notice loses its reader and the MARC content of its biblios object
                    // before it is serialized to the client.
                    notice.setReader(null);
                    if (notice.getBiblios() != null) {
                        notice.getBiblios().setMarcContent(null);
                    }
                }
            }
        }

        return publicNoticeList;
    }

    //接口 取消预约

    @Override
    public boolean cancelReserving(String rdid, String password, long bookrecno) {
        // License and login failures are printed and answered with false, the same value a failed
        // cancellation returns.
        try {
            //判断接口是否过期
            ServiceLicenseUtil.validInterface("infcode017");
            WebserviceAuthUtils.loginCheck(rdid, password, true);
        } catch (RuntimeException e) {
            //服务端打印错误日志 将不会返回给客户端
            e.printStackTrace();
            return false;
        }
        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        // When the GLOBAL_LIBRARY_CODE option equals this one fixed code, the reader is tagged
        // with referer "gtinterface" before cancelling; for any other code the reader is used
        // unchanged.
        if (this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003")) {
            reader.setReferer("gtinterface");
        }
        return this.reservationService.cancelReservation(reader, Long.valueOf(bookrecno));

    }

    //接口  预约

    @Override
    public List<String> reserveBook(Date cancelDate, String rdid, String password, String barcode) {
        // Created before the checks so that a license or login failure can be returned in it as a
        // single "ERROR:" entry followed by the exception message.
        List<String> messages = new ArrayList<String>();
        try {
            //判断接口是否过期
            ServiceLicenseUtil.validInterface("infcode011");
            WebserviceAuthUtils.loginCheck(rdid, password, true);
        } catch (RuntimeException e) {  //此处接收 ServiceLicenseUtil.validInterface中抛出的异常错误
            messages.add("ERROR:" + e.getMessage());
            return messages;
        }

        Reader tempReader = new Reader();
        tempReader.setRdid(rdid);
        Reader reader = this.readerService.getReader(tempReader);

        // Applies the same library-code tagging as cancelReserving, before the reservation is
        // added.
        if (this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003")) {
            reader.setReferer("gtinterface");
        }
        Reservation reservation = new Reservation();
        reservation.setBarcode(barcode);
        reservation.setCancelDate(cancelDate);
        this.reservationService.addReservation(reservation, reader, messages);

        return messages;
    }

}
