<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipayExceptOrder": OrderController.alipayExceptOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipayExceptOrder</h1>
<t:show name="orderList" value="${orderList}"/>
<form action="${ctx}/alipayExceptOrder" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>ticket <input type="text" name="ticket" value="<c:out value="${param.ticket}"/>"></label>
<button type="submit">/alipayExceptOrder</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
