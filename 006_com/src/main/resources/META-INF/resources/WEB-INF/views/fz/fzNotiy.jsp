<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/fzNotiy": MobileFinanceController.fzError --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/fzNotiy</h1>
<t:show name="msg" value="${msg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
