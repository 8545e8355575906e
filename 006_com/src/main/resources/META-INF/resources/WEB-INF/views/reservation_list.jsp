<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /reservation/canReservationList/{libcode}/{bookrecno} (ReservationController.reservationList): holdingList, cancelDate,
     pickupLocalMap (localcode, name), localList, reserveNum, promptMsg, promptMsg_reservation, flag, bookrecno, furl;
     posts Reservation.barcode/bookrecno/pickuptype/pickupLocal (linkman/phonecode/sendsite for delivery) and furl to /reservation/doReservation --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>预约</h1>
<c:if test="${not empty promptMsg_reservation}"><p><c:out value="${promptMsg_reservation}"/></p></c:if>
<c:if test="${not empty holdingList}">
<form action="${ctx}/reservation/doReservation" method="post">
<input type="hidden" name="bookrecno" value="${bookrecno}">
<input type="hidden" name="furl" value="<c:out value="${furl}"/>">
<table>
<tr><th></th><th>条码号</th><th>索书号</th><th>馆藏地</th><th>应还日期</th></tr>
<c:forEach items="${holdingList}" var="h" varStatus="s">
<tr><td><input type="radio" name="barcode" value="<c:out value="${h.barcode}"/>" <c:if test="${s.first}">checked</c:if>></td>
<td><c:out value="${h.barcode}"/></td><td><c:out value="${h.callno}"/></td><td><c:out value="${localMap[h.curlocal]}"/></td>
<td><fmt:formatDate value="${h.loan.returnDate}" pattern="yyyy-MM-dd"/></td></tr>
</c:forEach>
</table>
<c:if test="${not empty reserveNum}"><p>已有 ${reserveNum} 人预约</p></c:if>
<c:if test="${not empty cancelDate}"><p>预约截止日期 <fmt:formatDate value="${cancelDate}" pattern="yyyy-MM-dd"/></p></c:if>
<p><label><input type="radio" name="pickuptype" value="0" checked> 到馆自取</label>
<select name="pickupLocal"><c:forEach items="${pickupLocalMap}" var="p"><option value="<c:out value="${p.localcode}"/>"><c:out value="${p.name}"/></option></c:forEach></select></p>
<p><label><input type="radio" name="pickuptype" value="1"> 送书上门</label>
收件人 <input type="text" name="linkman"> 电话 <input type="text" name="phonecode"> 地址 <input type="text" name="sendsite"></p>
<button type="submit">预约</button>
</form>
</c:if>
<p><a href="${ctx}/book/${bookrecno}">返回</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
