<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/index_welcome": MobileSearchController.welcomeIndex --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/index_welcome</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
