<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipay_registerTips": MobileAlipayController.beforeRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipay_registerTips</h1>
<t:show name="auth_code" value="${auth_code}"/>
<t:show name="libcode" value="${libcode}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
