<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacNavigator/list": OpacNavigatorController.getOpacNavigatorList, OpacNavigatorController.updateOpacNavigatorState --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacNavigator/list</h1>
<form action="${ctx}admin/navigator/updateNavigator" method="get">
<label>navigatorIds <input type="text" name="navigatorIds" value="<c:out value="${param.navigatorIds}"/>"></label>
<button type="submit">admin/navigator/updateNavigator</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
