<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- message / messages the controllers put in the model ("</br>" in a message becomes a line break) --%>
<c:if test="${not empty requestScope.message}"><p class="message">${fn:replace(fn:escapeXml(requestScope.message), '&lt;/br&gt;', '<br>')}</p></c:if>
<c:if test="${not empty requestScope.messages}"><ul class="messages"><c:forEach items="${requestScope.messages}" var="m"><li><c:out value="${m}"/></li></c:forEach></ul></c:if>
