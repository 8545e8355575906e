<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelies": BookShowController.getShelise --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelies</h1>
<t:show name="shelies" value="${shelies}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
