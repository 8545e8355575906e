<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- message page: message / messages (shown by the header), then where to go on: furl, returnUrl or url --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:if test="${not empty msg}"><p><c:out value="${msg}"/></p></c:if>
<c:if test="${not empty respMsg}"><p><c:out value="${respMsg}"/></p></c:if>
<c:forEach items="${fn:split('furl,returnUrl,url', ',')}" var="k">
<c:if test="${not empty requestScope[k]}"><p><a href="<c:out value="${requestScope[k]}"/>">&gt;&gt;</a></p></c:if>
</c:forEach>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
