<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/prompt/list": PromptMsgController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/prompt/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="pager" value="${pager}"/>
<t:show name="promptList" value="${promptList}"/>
<t:show name="language" value="${language}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
