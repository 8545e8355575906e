<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "activity_detail": ActivityController.getDetail, ActivityController.getPublishedDetail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>activity_detail</h1>
<t:show name="msg" value="${msg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
