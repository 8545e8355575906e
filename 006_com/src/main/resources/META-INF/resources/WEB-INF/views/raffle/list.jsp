<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "raffle/list": RaffleController.raffleList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>raffle/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="pager" value="${pager}"/>
<form action="${ctx}/admin/raffle/list" method="get">
<label>pageNo <input type="text" name="pageNo" value="<c:out value="${param.pageNo}"/>"></label>
<label>pageSize <input type="text" name="pageSize" value="<c:out value="${param.pageSize}"/>"></label>
<button type="submit">/admin/raffle/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
