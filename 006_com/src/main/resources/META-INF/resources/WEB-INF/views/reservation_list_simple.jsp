<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation_list_simple": ReservationController.reservationList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation_list_simple</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
