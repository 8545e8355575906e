<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/autoReplyRule/list": WeixinAutoReplyController.autoReplayRuleList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/autoReplyRule/list</h1>
<t:show name="keywords" value="${keywords}"/>
<t:show name="keyword" value="${keyword}"/>
<t:show name="pager" value="${pager}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
