<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipay_notice": MobileAlipayController.doRegister, MobileAlipayController.doRegisterNoPay, MobileAlipayController.sucPayNotice --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipay_notice</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="msg" value="${msg}"/>
<t:show name="flag" value="${flag}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdLoginId" value="${rdLoginId}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdLoginIdFilter" value="${rdLoginIdFilter}"/>
<t:show name="rdCertifyFilter" value="${rdCertifyFilter}"/>
<t:show name="userId" value="${userId}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="auth_code" value="${auth_code}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
