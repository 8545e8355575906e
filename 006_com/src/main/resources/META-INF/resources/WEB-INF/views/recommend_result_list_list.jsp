<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_result_list_list": RecommendController.addRecommendBook, RecommendController.addRecommendJournal --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_result_list_list</h1>
<t:show name="failLists" value="${failLists}"/>
<t:show name="successLists" value="${successLists}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
