<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pt/pay_redirect": MobileFinanceController.ptRegsuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pt/pay_redirect</h1>
<t:show name="rdCertify" value="${rdCertify}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
