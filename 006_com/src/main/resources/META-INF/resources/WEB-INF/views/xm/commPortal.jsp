<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xm/commPortal": CommonXmController.registerPortal --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xm/commPortal</h1>
<t:show name="from" value="${from}"/>
<form action="${ctx}/commonXM/register/portal" method="get">
<label>from <input type="text" name="from" value="<c:out value="${param.from}"/>"></label>
<button type="submit">/commonXM/register/portal</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
