<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mw_reservation_prelend": MobileReservationController.reservationAndPrelend --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mw_reservation_prelend</h1>
<t:show name="reservationList" value="${reservationList}"/>
<t:show name="message1" value="${message1}"/>
<t:show name="nextPage0" value="${nextPage0}"/>
<t:show name="prelendList" value="${prelendList}"/>
<t:show name="message2" value="${message2}"/>
<t:show name="pickupLocalMap" value="${pickupLocalMap}"/>
<t:show name="nextPage1" value="${nextPage1}"/>
<form action="${ctx}/m/reservation/reservationAndPrelend" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/m/reservation/reservationAndPrelend</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
