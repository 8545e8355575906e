<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "sso_resource": JyjSSOResourceController.goSSOResource --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>sso_resource</h1>
<t:show name="sid" value="${sid}"/>
<form action="${ctx}/goSSOResource" method="get">
<label>sid <input type="text" name="sid" value="<c:out value="${param.sid}"/>"></label>
<button type="submit">/goSSOResource</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
