<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- current reservations (ReservationController.getCurrentReservationList and mobile): reservationList, pickupLocalMap,
     reservationStateMap, libcodeMap, furl; cancelling goes to /m/reservation/cancelReservationByRowid?bookrecno=&rowid= --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>当前预约</h1>
<table>
<tr><th>题名</th><th>预约日期</th><th>截止日期</th><th>取书地点</th><th>状态</th><th></th></tr>
<c:forEach items="${reservationList}" var="r">
<tr><td><a href="${ctx}/m/book/${r.bookrecno}"><c:out value="${r.biblios.title}"/></a></td>
<td><fmt:formatDate value="${r.resDate}" pattern="yyyy-MM-dd"/></td>
<td><fmt:formatDate value="${r.cancelDate}" pattern="yyyy-MM-dd"/></td>
<td><c:out value="${r.pickupLocal}"/></td>
<td><c:out value="${reservationStateMap[r.state]}"/><c:if test="${empty reservationStateMap}"><c:out value="${r.state}"/></c:if></td>
<td><c:url var="cancel" value="/m/reservation/cancelReservationByRowid"><c:param name="bookrecno" value="${r.bookrecno}"/><c:param name="rowid" value="${r.rowid}"/></c:url>
<a href="${cancel}">取消预约</a></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
