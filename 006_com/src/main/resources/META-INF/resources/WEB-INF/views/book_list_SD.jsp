<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_list_SD": SDUniversitiesController.listTransaction --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_list_SD</h1>
<t:show name="listTransaction" value="${listTransaction}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
