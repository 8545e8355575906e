<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "overtimeOrder": OrderController.overtimeOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>overtimeOrder</h1>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="orderList" value="${orderList}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
