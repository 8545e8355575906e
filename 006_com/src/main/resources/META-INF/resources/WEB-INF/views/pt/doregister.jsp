<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pt/doregister": MobileFinanceController.ptDoRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pt/doregister</h1>
<t:show name="scriptReturn" value="${scriptReturn}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
