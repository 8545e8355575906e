<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pt/fzNotiy": MobileFinanceController.ptError --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pt/fzNotiy</h1>
<t:show name="msg" value="${msg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
