<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xm/sorry": CommonXmController.toSorryWeb --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xm/sorry</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
