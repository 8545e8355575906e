<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/autoReplyRule/articles": WeixinAutoReplyController.articles, WeixinAutoReplyController.doArticles --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/autoReplyRule/articles</h1>
<t:show name="rule" value="${rule}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
