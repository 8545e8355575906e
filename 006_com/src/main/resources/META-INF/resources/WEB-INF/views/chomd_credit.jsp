<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "chomd_credit": MobileAlipayController.chomd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>chomd_credit</h1>
<t:show name="libcode" value="${libcode}"/>
<t:show name="auth_code" value="${auth_code}"/>
<t:show name="out_trade_no" value="${out_trade_no}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
