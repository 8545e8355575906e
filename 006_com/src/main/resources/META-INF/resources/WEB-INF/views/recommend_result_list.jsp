<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_result_list": RecommendController.addRecommendBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_result_list</h1>
<t:show name="failLists" value="${failLists}"/>
<t:show name="successLists" value="${successLists}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
