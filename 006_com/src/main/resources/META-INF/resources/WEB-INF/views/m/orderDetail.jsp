<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/orderDetail": ExpressLoanController.orderDetail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/orderDetail</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
