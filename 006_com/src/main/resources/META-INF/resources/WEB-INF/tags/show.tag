<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ attribute name="name" required="true" %>
<%@ attribute name="value" type="java.lang.Object" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- one model attribute: a list/array/map as a list of its items, anything else as text --%>
<%
Object v = jspContext.getAttribute("value");
if (v instanceof java.util.Map) v = ((java.util.Map<?, ?>) v).entrySet();
else if (v instanceof Object[]) v = java.util.Arrays.asList((Object[]) v);
jspContext.setAttribute("items", v instanceof Iterable ? v : null);
%>
<c:if test="${not empty value}">
<div class="attr"><b><c:out value="${name}"/></b>:
<c:choose>
<c:when test="${items != null}"><ul><c:forEach items="${items}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul></c:when>
<c:otherwise><c:out value="${value}"/></c:otherwise>
</c:choose>
</div>
</c:if>
