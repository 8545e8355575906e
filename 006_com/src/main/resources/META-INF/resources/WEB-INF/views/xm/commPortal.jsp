<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xm/commPortal": CommonXmController.registerPortal --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xm/commPortal</h1>
<t:show name="from" value="${from}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
