<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "keyword_subscription_list": SubscriptionController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>keyword_subscription_list</h1>
<t:show name="keywordList" value="${keywordList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
