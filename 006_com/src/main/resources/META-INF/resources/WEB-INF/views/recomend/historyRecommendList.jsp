<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recomend/historyRecommendList": RecommendController.getHistoryRecommendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recomend/historyRecommendList</h1>
<t:show name="readerRecommendList" value="${readerRecommendList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
