<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/rdNavigateManage/list": RdNavigateManageController.getOpacNavigatorList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/rdNavigateManage/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
