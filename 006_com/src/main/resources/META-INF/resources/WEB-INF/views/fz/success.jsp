<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/success": MobileFinanceController.fzRegsuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/success</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
