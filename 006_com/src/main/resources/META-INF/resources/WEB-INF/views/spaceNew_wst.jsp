<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "spaceNew_wst": WstAppController.doLogin --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>spaceNew_wst</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
