<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "activity_list": ActivityController.getList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>activity_list</h1>
<t:show name="kindList" value="${kindList}"/>
<t:show name="kindId" value="${kindId}"/>
<t:show name="activityList" value="${activityList}"/>
<form action="${ctx}/activity/list" method="get">
<label>kindId <input type="text" name="kindId" value="<c:out value="${param.kindId}"/>"></label>
<button type="submit">/activity/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
