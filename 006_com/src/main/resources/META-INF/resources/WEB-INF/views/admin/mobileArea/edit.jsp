<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/mobileArea/edit": MobileAreaController.addSysLib, MobileAreaController.doAddSysLib, MobileAreaController.doUpdate, MobileAreaController.editSysLib --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/mobileArea/edit</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="operation" value="${operation}"/>
<t:show name="stateFlashAttribute" value="${stateFlashAttribute}"/>
<t:show name="mobileArea" value="${mobileArea}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
