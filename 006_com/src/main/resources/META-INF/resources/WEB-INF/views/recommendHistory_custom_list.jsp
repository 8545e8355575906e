<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendHistory_custom_list": RecommendController.getHistoryCustomList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendHistory_custom_list</h1>
<t:show name="historyCustomList" value="${historyCustomList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="searchType" value="${searchType}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
