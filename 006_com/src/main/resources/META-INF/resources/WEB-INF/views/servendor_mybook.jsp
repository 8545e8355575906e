<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "servendor_mybook": PeriodicalController.cancel, PeriodicalController.myBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>servendor_mybook</h1>
<t:show name="orderList" value="${orderList}"/>
<t:show name="state" value="${state}"/>
<form action="${ctx}/periodical/mybook" method="get">
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<button type="submit">/periodical/mybook</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
