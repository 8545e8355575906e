<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xiamen_newbook": BookController.goNewBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xiamen_newbook</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
