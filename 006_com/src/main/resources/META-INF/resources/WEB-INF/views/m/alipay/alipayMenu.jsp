<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/alipay/alipayMenu": TmplateSendController.alipayMenu --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/alipay/alipayMenu</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
