<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pt/success": MobileFinanceController.ptRegNoDeposit, MobileFinanceController.ptRegsuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pt/success</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
