<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/getCard": MztAppController.doGetCard, MztAppController.getCard --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/getCard</h1>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<t:show name="rdList" value="${rdList}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="nordid" value="${nordid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
