<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "add_current_content": CurrentContentController.addCurrentContent --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>add_current_content</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
