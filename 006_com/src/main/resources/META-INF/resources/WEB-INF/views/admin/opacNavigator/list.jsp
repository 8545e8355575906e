<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacNavigator/list": OpacNavigatorController.getOpacNavigatorList, OpacNavigatorController.updateOpacNavigatorState --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacNavigator/list</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
