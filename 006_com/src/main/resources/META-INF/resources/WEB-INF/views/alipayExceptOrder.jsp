<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipayExceptOrder": OrderController.alipayExceptOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipayExceptOrder</h1>
<t:show name="orderList" value="${orderList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
