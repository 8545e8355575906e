<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "empty": SddxController.toEmpty --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>empty</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
