<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "BGSearch_view": BackGroundSearchController.BGSearchView, BackGroundSearchController.backGroudSearch --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>BGSearch_view</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="queryResponse" value="${queryResponse}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<t:show name="QTime" value="${QTime}"/>
<t:show name="searchWay" value="${searchWay}"/>
<t:show name="q" value="${q}"/>
<t:show name="pageBean" value="${pageBean}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
