<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "activity_list": ActivityController.getList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>activity_list</h1>
<t:show name="kindList" value="${kindList}"/>
<t:show name="kindId" value="${kindId}"/>
<t:show name="activityList" value="${activityList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
