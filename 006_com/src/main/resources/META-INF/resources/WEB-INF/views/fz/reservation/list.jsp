<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/reservation/list": MobileReservationController.reservationList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/reservation/list</h1>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
