<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "orderList": ExpressLoanController.order, JsonLoanController.renewInJson, OrderController.alipayExceptOrder, OrderController.orderList, OrderController.orderListDownload, OrderController.overtimeOrder, PeriodicalController.cancel, PeriodicalController.myBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>orderList</h1>
<t:show name="orderList" value="${orderList}"/>
<t:show name="state" value="${state}"/>
<t:show name="errorCode" value="${errorCode}"/>
<t:show name="payno" value="${payno}"/>
<t:show name="msgMap" value="${msgMap}"/>
<t:show name="freelist" value="${freelist}"/>
<t:show name="remainActiveFreeOrderCount" value="${remainActiveFreeOrderCount}"/>
<t:show name="readerRemainActiveFreeOrderCount" value="${readerRemainActiveFreeOrderCount}"/>
<t:show name="remainSystemFreeOrderCount" value="${remainSystemFreeOrderCount}"/>
<t:show name="remainTotalFreeOrderCount" value="${remainTotalFreeOrderCount}"/>
<t:show name="expressWebsite" value="${expressWebsite}"/>
<t:show name="expressWebsiteForPc" value="${expressWebsiteForPc}"/>
<t:show name="expressList" value="${expressList}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="totalfee" value="${totalfee}"/>
<t:show name="barcodes" value="${barcodes}"/>
<t:show name="d_expressId_tip" value="${d_expressId_tip}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="ticket" value="${ticket}"/>
<t:show name="starttime" value="${starttime}"/>
<t:show name="endtime" value="${endtime}"/>
<t:show name="type" value="${type}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
