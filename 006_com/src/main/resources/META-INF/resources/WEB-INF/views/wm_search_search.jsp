<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_search": MobileSearchController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_search</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<form action="${ctx}/m/simpleSearch" method="get">
<label>curlibcode <input type="text" name="curlibcode" value="<c:out value="${param.curlibcode}"/>"></label>
<button type="submit">/m/simpleSearch</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
