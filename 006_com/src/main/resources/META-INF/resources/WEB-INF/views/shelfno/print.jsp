<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelfno/print": WeixinSubscriptionController.print --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelfno/print</h1>
<c:if test="${not empty url}"><p><a href="<c:out value="${url}"/>">url</a></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
