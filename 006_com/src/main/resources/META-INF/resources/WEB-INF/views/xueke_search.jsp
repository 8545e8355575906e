<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xueke_search": BrowseController.showXuekeShow --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xueke_search</h1>
<t:show name="name" value="${name}"/>
<form action="${ctx}/browse/xueke/query" method="get">
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<button type="submit">/browse/xueke/query</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
