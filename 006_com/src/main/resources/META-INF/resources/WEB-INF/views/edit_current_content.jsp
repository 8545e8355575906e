<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "edit_current_content": CurrentContentController.editCurrentContent --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>edit_current_content</h1>
<t:show name="currentContent" value="${currentContent}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
