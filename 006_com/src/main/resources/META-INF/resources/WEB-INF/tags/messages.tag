<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- message / messages the controllers put in the model, with the furl / returnUrl to go on to --%>
<c:if test="${not empty requestScope.message}"><p class="message"><c:out value="${requestScope.message}"/></p></c:if>
<c:if test="${not empty requestScope.messages}"><ul class="messages"><c:forEach items="${requestScope.messages}" var="m"><li><c:out value="${m}"/></li></c:forEach></ul></c:if>
