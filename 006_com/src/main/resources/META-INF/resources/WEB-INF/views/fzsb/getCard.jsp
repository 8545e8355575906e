<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/getCard": FZSBController.doGetCard, FZSBController.fzGetCard --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/getCard</h1>
<t:show name="nordid" value="${nordid}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<t:show name="rdList" value="${rdList}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="avatar" value="${avatar}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
