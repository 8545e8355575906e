<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/payWay": ExpressLoanController.payWay --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/payWay</h1>
<t:show name="order" value="${order}"/>
<t:show name="authBaseUrl" value="${authBaseUrl}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
