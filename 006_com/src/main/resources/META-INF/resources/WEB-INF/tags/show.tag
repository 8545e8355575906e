<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ attribute name="name" required="true" %>
<%@ attribute name="value" type="java.lang.Object" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- one model attribute: a list/array/map as a list of its items, anything else as text. An object of the
     application (any class outside java.*, not an enum) or one with no toString of its own is shown by its bean
     properties, and so is each value inside it (lists, maps and beans nested up to a few levels) --%>
<%!
static Object readable(Object o, int depth) {
	if (o instanceof Object[]) {
		o = java.util.Arrays.asList((Object[]) o);
	}
	if (o instanceof java.util.Map) {
		java.util.Map<Object, Object> m = new java.util.LinkedHashMap<Object, Object>();
		for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
			m.put(e.getKey(), readable(e.getValue(), depth + 1));
		}
		return m;
	}
	if (o instanceof Iterable) {
		java.util.List<Object> l = new java.util.ArrayList<Object>();
		for (Object i : (Iterable<?>) o) {
			l.add(readable(i, depth + 1));
		}
		return l;
	}
	if (o == null || depth > 4 || o instanceof Enum) {
		return o;
	}
	try {
		if (o.getClass().getName().startsWith("java") && o.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
			return o;
		}
		java.util.Map<String, Object> props = new java.util.LinkedHashMap<String, Object>();
		for (java.beans.PropertyDescriptor pd : java.beans.Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
			try {
				Object v = pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(o);
				if (v != null) {
					props.put(pd.getName(), readable(v, depth + 1));
				}
			} catch (Exception e) {
				// a getter that fails is left out
			}
		}
		return props.isEmpty() ? o : props;
	} catch (Exception e) {
		return o;
	}
}
%>
<%
Object v = jspContext.getAttribute("value");
if (v instanceof java.util.Map) v = ((java.util.Map<?, ?>) readable(v, 0)).entrySet();
else if (v instanceof Object[]) v = java.util.Arrays.asList((Object[]) v);
if (v instanceof Iterable) {
	java.util.List<Object> items = new java.util.ArrayList<Object>();
	for (Object o : (Iterable<?>) v) items.add(readable(o, 0));
	jspContext.setAttribute("items", items);
} else {
	jspContext.setAttribute("items", null);
	jspContext.setAttribute("text", readable(v, 0));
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
