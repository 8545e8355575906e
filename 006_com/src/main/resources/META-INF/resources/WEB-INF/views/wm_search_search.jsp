<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_search": MobileSearchController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_search</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
