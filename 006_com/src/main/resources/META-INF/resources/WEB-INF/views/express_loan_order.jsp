<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "express_loan_order": ExpressLoanController.order --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>express_loan_order</h1>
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
<t:show name="orderList" value="${orderList}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="totalfee" value="${totalfee}"/>
<t:show name="barcodes" value="${barcodes}"/>
<t:show name="d_expressId_tip" value="${d_expressId_tip}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
