<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin_logMethodReq_tree": LogMethodReqController.tree --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin_logMethodReq_tree</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
