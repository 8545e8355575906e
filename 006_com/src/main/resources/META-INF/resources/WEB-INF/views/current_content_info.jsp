<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "current_content_info": CurrentContentController.currentContentInfo, CurrentContentController.deleteCurrentContent, CurrentContentController.doAddCurrentContent, CurrentContentController.doEditCurrentContent --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>current_content_info</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
