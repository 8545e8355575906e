<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation_toy": ReservationController.reservationToy --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation_toy</h1>
<t:show name="holdingList" value="${holdingList}"/>
<t:show name="appointmentTime" value="${appointmentTime}"/>
<t:show name="appointmentTimeMap" value="${appointmentTimeMap}"/>
<t:show name="paginator" value="${paginator}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
