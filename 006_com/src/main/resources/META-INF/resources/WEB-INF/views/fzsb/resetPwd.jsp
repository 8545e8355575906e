<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/resetPwd": FZSBController.resetPwd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/resetPwd</h1>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdidList" value="${rdidList}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="rdEmail" value="${rdEmail}"/>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<t:show name="nordid" value="${nordid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
