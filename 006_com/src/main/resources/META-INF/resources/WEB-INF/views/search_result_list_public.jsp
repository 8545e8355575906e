<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "search_result_list_public": SearchResultListController.listPublicSearchResult --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>search_result_list_public</h1>
<t:show name="searchResultListList" value="${searchResultListList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
