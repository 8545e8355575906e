<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/reservation/list": MobileReservationController.reservationList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/reservation/list</h1>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="order" value="${order}"/>
<t:show name="bookrecno" value="${bookrecno}"/>
<t:show name="holdingList" value="${holdingList}"/>
<t:show name="cancelDate" value="${cancelDate}"/>
<t:show name="paginator" value="${paginator}"/>
<t:show name="pickupLocalMap" value="${pickupLocalMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
