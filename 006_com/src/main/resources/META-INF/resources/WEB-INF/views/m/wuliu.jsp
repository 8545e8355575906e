<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/wuliu": ExpressLoanController.currentOrderList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/wuliu</h1>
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
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
