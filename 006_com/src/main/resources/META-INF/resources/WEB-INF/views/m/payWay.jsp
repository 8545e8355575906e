<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/payWay": ExpressLoanController.payWay --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/payWay</h1>
<t:show name="order" value="${order}"/>
<t:show name="authBaseUrl" value="${authBaseUrl}"/>
<form action="${ctx}/reader/expressLoan/payWay" method="get">
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<label>orderid <input type="text" name="orderid" value="<c:out value="${param.orderid}"/>"></label>
<button type="submit">/reader/expressLoan/payWay</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
