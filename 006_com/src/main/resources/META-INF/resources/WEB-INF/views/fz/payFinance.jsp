<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/payFinance": MobileFinanceController.fzPayFinance --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/payFinance</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
