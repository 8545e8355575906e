<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/personCenter": MztAppController.personcenter --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/personCenter</h1>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
