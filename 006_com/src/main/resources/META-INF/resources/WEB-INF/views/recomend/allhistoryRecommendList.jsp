<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recomend/allhistoryRecommendList": RecommendController.getAllHistoryRecommendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recomend/allhistoryRecommendList</h1>
<t:show name="readerRecommendList" value="${readerRecommendList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="state" value="${state}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
