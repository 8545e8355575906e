<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/personCenter": FZSBController.fzPersoncenter --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/personCenter</h1>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="nordid" value="${nordid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
