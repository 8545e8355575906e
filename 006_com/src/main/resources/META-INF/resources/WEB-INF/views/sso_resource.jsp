<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "sso_resource": JyjSSOResourceController.goSSOResource --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>sso_resource</h1>
<t:show name="sid" value="${sid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
