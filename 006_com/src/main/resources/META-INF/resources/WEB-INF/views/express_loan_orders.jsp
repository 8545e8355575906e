<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "express_loan_orders": ExpressLoanController.currentOrderList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>express_loan_orders</h1>
<t:show name="order" value="${order}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="orderMap" value="${orderMap}"/>
<t:show name="list" value="${list}"/>
<t:show name="starttime" value="${starttime}"/>
<t:show name="endtime" value="${endtime}"/>
<t:show name="type" value="${type}"/>
<t:show name="payno" value="${payno}"/>
<t:show name="timeNow" value="${timeNow}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
