<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation_info_edit": ReservationController.editReservation --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation_info_edit</h1>
<t:show name="reservation" value="${reservation}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
