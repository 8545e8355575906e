<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin_logMethodReq_reqInfo": LogMethodReqController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin_logMethodReq_reqInfo</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
