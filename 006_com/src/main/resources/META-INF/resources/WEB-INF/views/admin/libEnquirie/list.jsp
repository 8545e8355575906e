<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/libEnquirie/list": LibEnquirieController.getLibEnquirieList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/libEnquirie/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
