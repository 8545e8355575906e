<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "raffle/detail": RaffleController.raffleDetail, RaffleController.raffleSaveOrUpdate --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>raffle/detail</h1>
<t:show name="raffle" value="${raffle}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
