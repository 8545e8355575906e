<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /reader/login (ReaderController.login): returnUrl, message(s); posts Reader.rdid / Reader.rdPasswd to /reader/doLogin --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.login"/></h1>
<form action="${ctx}/reader/doLogin" method="post">
<input type="hidden" name="returnUrl" value="<c:out value="${returnUrl}"/>">
<p><label><spring:message code="opac.reader.rdid"/> <input type="text" name="rdid"></label></p>
<p><label><spring:message code="opac.reader.password"/> <input type="password" name="rdPasswd"></label></p>
<p><button type="submit"><spring:message code="opac.login"/></button> <a href="${ctx}/reader/register">注册</a></p>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
