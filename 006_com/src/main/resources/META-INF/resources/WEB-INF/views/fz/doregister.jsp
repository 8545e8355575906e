<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/doregister": MobileFinanceController.callbackUrl, MobileFinanceController.doregister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/doregister</h1>
<t:show name="scriptReturn" value="${scriptReturn}"/>
<t:show name="msg" value="${msg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
