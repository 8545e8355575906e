<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "custom_notice": PublicNoticeController.customNotice --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>custom_notice</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
