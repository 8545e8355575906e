<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacNavigator/list/menu_edit": OpacNavigatorController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacNavigator/list/menu_edit</h1>
<t:show name="menu" value="${menu}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
