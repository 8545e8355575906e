<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /admin/login (AdminController.adminLogin): libraryConfig, remoteIP, returnUrl, message; posts Admin.loginId /
     Admin.password, loginValidateCode and returnUrl to /admin/doLogin --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.admin.login"/></h1>
<form action="${ctx}/admin/doLogin" method="post">
<input type="hidden" name="returnUrl" value="<c:out value="${returnUrl}"/>">
<p><label><spring:message code="opac.admin.name"/> <input type="text" name="loginId"></label></p>
<p><label><spring:message code="opac.admin.password"/> <input type="password" name="password"></label></p>
<p><label>验证码 <input type="text" name="loginValidateCode"></label> <img src="${ctx}/validateCodeImage?type=adminLoginCode" alt="验证码"></p>
<p><button type="submit"><spring:message code="opac.login"/></button></p>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
