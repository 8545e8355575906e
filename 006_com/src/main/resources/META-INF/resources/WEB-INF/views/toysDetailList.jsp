<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "toysDetailList": ToyController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>toysDetailList</h1>
<t:show name="queryResponse" value="${queryResponse}"/>
<t:show name="QTime" value="${QTime}"/>
<t:show name="searchWay" value="${searchWay}"/>
<t:show name="q" value="${q}"/>
<form action="${ctx}/toy/search" method="get">
<label>queryType <input type="text" name="queryType" value="<c:out value="${param.queryType}"/>"></label>
<label>q <input type="text" name="q" value="<c:out value="${param.q}"/>"></label>
<label>scWay <input type="text" name="scWay" value="<c:out value="${param.scWay}"/>"></label>
<label>searchWay <input type="text" name="searchWay" value="<c:out value="${param.searchWay}"/>"></label>
<label>isFacet <input type="text" name="isFacet" value="<c:out value="${param.isFacet}"/>"></label>
<button type="submit">/toy/search</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
