<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/paysuc": ExpressLoanController.paysuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/paysuc</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
