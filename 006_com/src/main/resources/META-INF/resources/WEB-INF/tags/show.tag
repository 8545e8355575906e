<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ attribute name="name" required="true" %>
<%@ attribute name="value" type="java.lang.Object" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- one model attribute: a list/array/map as a list of its items, anything else as text; an object with no
     toString of its own is shown by its bean properties --%>
<%!
static Object readable(Object o) {
	try {
		if (o == null || o.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
			return o;
		}
		java.util.Map<String, Object> props = new java.util.LinkedHashMap<String, Object>();
		for (java.beans.PropertyDescriptor pd : java.beans.Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
			Object v = pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(o);
			if (v != null) {
				props.put(pd.getName(), v);
			}
		}
		return props;
	} catch (Exception e) {
		return o;
	}
}
%>
<%
Object v = jspContext.getAttribute("value");
if (v instanceof java.util.Map) v = ((java.util.Map<?, ?>) v).entrySet();
else if (v instanceof Object[]) v = java.util.Arrays.asList((Object[]) v);
if (v instanceof Iterable) {
	java.util.List<Object> items = new java.util.ArrayList<Object>();
	for (Object o : (Iterable<?>) v) items.add(readable(o));
	jspContext.setAttribute("items", items);
} else {
	jspContext.setAttribute("items", null);
	jspContext.setAttribute("text", readable(v));
}
%>
<c:if test="${not empty value}">
<div class="attr"><b><c:out value="${name}"/></b>:
<c:choose>
<c:when test="${items != null}"><ul><c:forEach items="${items}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul></c:when>
<c:otherwise><c:out value="${text}"/></c:otherwise>
</c:choose>
</div>
</c:if>
