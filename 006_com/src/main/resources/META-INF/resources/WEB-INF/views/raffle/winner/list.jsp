<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "raffle/winner/list": RaffleController.queryWinners --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>raffle/winner/list</h1>
<t:show name="pager" value="${pager}"/>
<t:show name="id" value="${id}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
