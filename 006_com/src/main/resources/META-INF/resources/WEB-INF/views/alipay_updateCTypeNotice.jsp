<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipay_updateCTypeNotice": MobileAlipayController.doUpdateCType, MobileAlipayController.updateCTypeNotice --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipay_updateCTypeNotice</h1>
<t:show name="msg" value="${msg}"/>
<t:show name="flag" value="${flag}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
