<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "toysDetailList": ToyController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>toysDetailList</h1>
<t:show name="queryResponse" value="${queryResponse}"/>
<t:show name="QTime" value="${QTime}"/>
<t:show name="searchWay" value="${searchWay}"/>
<t:show name="q" value="${q}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
