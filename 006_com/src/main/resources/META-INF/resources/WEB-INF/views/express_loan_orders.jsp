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
<form action="${ctx}/reader/expressLoan/orderList" method="get">
<label>starttime <input type="text" name="starttime" value="<c:out value="${param.starttime}"/>"></label>
<label>endtime <input type="text" name="endtime" value="<c:out value="${param.endtime}"/>"></label>
<label>type <input type="text" name="type" value="<c:out value="${param.type}"/>"></label>
<label>payno <input type="text" name="payno" value="<c:out value="${param.payno}"/>"></label>
<label>orderid <input type="text" name="orderid" value="<c:out value="${param.orderid}"/>"></label>
<label>isViewWl <input type="text" name="isViewWl" value="<c:out value="${param.isViewWl}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/reader/expressLoan/orderList</button>
</form>
<form action="${ctx}/expressLoan/updateTrolley" method="post">
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>flag <input type="text" name="flag" value="<c:out value="${param.flag}"/>"></label>
<button type="submit">/expressLoan/updateTrolley</button>
</form>
<form action="${ctx}/reader/expressLoan/doOrder" method="post">
<label>d_address <input type="text" name="d_address" value="<c:out value="${param.d_address}"/>"></label>
<label>d_phone <input type="text" name="d_phone" value="<c:out value="${param.d_phone}"/>"></label>
<label>d_mobilephone <input type="text" name="d_mobilephone" value="<c:out value="${param.d_mobilephone}"/>"></label>
<label>d_expressId <input type="text" name="d_expressId" value="<c:out value="${param.d_expressId}"/>"></label>
<label>d_payment <input type="text" name="d_payment" value="<c:out value="${param.d_payment}"/>"></label>
<label>d_makebill <input type="text" name="d_makebill" value="<c:out value="${param.d_makebill}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<label>isBigDisplayView <input type="text" name="isBigDisplayView" value="<c:out value="${param.isBigDisplayView}"/>"></label>
<button type="submit">/reader/expressLoan/doOrder</button>
</form>
<form action="${ctx}/expressLoan/pay" method="post">
<label>orderno <input type="text" name="orderno" value="<c:out value="${param.orderno}"/>"></label>
<label>payno <input type="text" name="payno" value="<c:out value="${param.payno}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/expressLoan/pay</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
