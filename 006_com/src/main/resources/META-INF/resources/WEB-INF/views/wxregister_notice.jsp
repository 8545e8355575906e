<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wxregister_notice": MobileFinanceController.doRegister, MobileFinanceController.sucPayNotice --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wxregister_notice</h1>
<t:show name="msg" value="${msg}"/>
<t:show name="rdid" value="${rdid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
