<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "overtimeOrder": OrderController.overtimeOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>overtimeOrder</h1>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="orderList" value="${orderList}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/overtimeOrder" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>ticket <input type="text" name="ticket" value="<c:out value="${param.ticket}"/>"></label>
<button type="submit">/overtimeOrder</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
