<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/changepd": FZSBController.fzChangepd, FZSBController.fzDoChangepd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/changepd</h1>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="code" value="${code}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
