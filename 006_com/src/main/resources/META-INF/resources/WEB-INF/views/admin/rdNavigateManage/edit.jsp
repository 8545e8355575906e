<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/rdNavigateManage/edit": RdNavigateManageController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/rdNavigateManage/edit</h1>
<t:show name="rdNavigateManage" value="${rdNavigateManage}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
