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
<form action="${ctx}/admin/BGSearch/search" method="get">
<label>queryType <input type="text" name="queryType" value="<c:out value="${param.queryType}"/>"></label>
<label>q <input type="text" name="q" value="<c:out value="${param.q}"/>"></label>
<label>searchWay <input type="text" name="searchWay" value="<c:out value="${param.searchWay}"/>"></label>
<label>currentPage <input type="text" name="currentPage" value="<c:out value="${param.currentPage}"/>"></label>
<label>countPerPage <input type="text" name="countPerPage" value="<c:out value="${param.countPerPage}"/>"></label>
<label>totalCount <input type="text" name="totalCount" value="<c:out value="${param.totalCount}"/>"></label>
<button type="submit">/admin/BGSearch/search</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
