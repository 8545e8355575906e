<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "spaceNew_wst": WstAppController.doLogin --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>spaceNew_wst</h1>
<form action="${ctx}/wst/dologin" method="get">
<label>token <input type="text" name="token" value="<c:out value="${param.token}"/>"></label>
<button type="submit">/wst/dologin</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
