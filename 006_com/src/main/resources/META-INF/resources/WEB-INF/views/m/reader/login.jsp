<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/reader/login (MobileReaderController.login): returnUrl, view, message(s); posts rdid / rdPasswd to /m/reader/doLogin --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.login"/></h1>
<form action="${ctx}/m/reader/doLogin" method="post">
<input type="hidden" name="returnUrl" value="<c:out value="${returnUrl}"/>">
<input type="hidden" name="view" value="<c:out value="${view}"/>">
<p><label><spring:message code="opac.reader.rdid"/> <input type="text" name="rdid"></label></p>
<p><label><spring:message code="opac.reader.password"/> <input type="password" name="rdPasswd"></label></p>
<p><button type="submit"><spring:message code="opac.login"/></button></p>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
