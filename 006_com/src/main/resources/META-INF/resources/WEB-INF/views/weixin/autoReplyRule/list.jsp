<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/autoReplyRule/list": WeixinAutoReplyController.autoReplayRuleList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/autoReplyRule/list</h1>
<t:show name="keywords" value="${keywords}"/>
<t:show name="keyword" value="${keyword}"/>
<t:show name="pager" value="${pager}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<form action="${ctx}/admin/weixin/autoReplyRule/list" method="get">
<label>pageNo <input type="text" name="pageNo" value="<c:out value="${param.pageNo}"/>"></label>
<label>pageSize <input type="text" name="pageSize" value="<c:out value="${param.pageSize}"/>"></label>
<label>keyword <input type="text" name="keyword" value="<c:out value="${param.keyword}"/>"></label>
<label>message <input type="text" name="message" value="<c:out value="${param.message}"/>"></label>
<button type="submit">/admin/weixin/autoReplyRule/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
