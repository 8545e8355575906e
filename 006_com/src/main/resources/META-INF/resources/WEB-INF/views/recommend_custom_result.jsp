<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_custom_result": RecommendController.addCommend --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_custom_result</h1>
<t:show name="queryResponse" value="${queryResponse}"/>
<t:show name="commend" value="${commend}"/>
<t:show name="isCheck" value="${isCheck}"/>
<t:show name="flag" value="${flag}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
