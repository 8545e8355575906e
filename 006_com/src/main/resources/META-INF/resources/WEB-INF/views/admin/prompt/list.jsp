<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/prompt/list": PromptMsgController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/prompt/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="pager" value="${pager}"/>
<t:show name="promptList" value="${promptList}"/>
<t:show name="language" value="${language}"/>
<form action="${ctx}/admin/prompt/list" method="get">
<label>pageNo <input type="text" name="pageNo" value="<c:out value="${param.pageNo}"/>"></label>
<label>pageSize <input type="text" name="pageSize" value="<c:out value="${param.pageSize}"/>"></label>
<label>language <input type="text" name="language" value="<c:out value="${param.language}"/>"></label>
<button type="submit">/admin/prompt/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
