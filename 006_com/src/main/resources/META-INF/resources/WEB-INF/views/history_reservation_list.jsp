<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "history_reservation_list": ReservationController.getHistoryReservationList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>history_reservation_list</h1>
<t:show name="reservationList" value="${reservationList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="reservationStateMap" value="${reservationStateMap}"/>
<t:show name="cancelTypeMap" value="${cancelTypeMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/reservation/historyReservationList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/reservation/historyReservationList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
