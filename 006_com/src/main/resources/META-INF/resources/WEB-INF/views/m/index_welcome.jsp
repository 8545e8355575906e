<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/index_welcome": MobileSearchController.welcomeIndex --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/index_welcome</h1>
<form action="${ctx}/m/index_welcome" method="get">
<label>openid <input type="text" name="openid" value="<c:out value="${param.openid}"/>"></label>
<button type="submit">/m/index_welcome</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
