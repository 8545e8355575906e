<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wst_login": WstAppController.login --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wst_login</h1>
<t:show name="page" value="${page}"/>
<form action="${ctx}/wst/login" method="get">
<label>page <input type="text" name="page" value="<c:out value="${param.page}"/>"></label>
<button type="submit">/wst/login</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
