<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "query_order": OrderController.queryOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>query_order</h1>
<t:show name="order" value="${order}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
