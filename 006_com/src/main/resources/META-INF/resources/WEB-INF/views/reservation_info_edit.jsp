<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation_info_edit": ReservationController.editReservation --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation_info_edit</h1>
<t:show name="reservation" value="${reservation}"/>
<form action="${ctx}/reservation/info/express/edit" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/reservation/info/express/edit</button>
</form>
<form action="${ctx}/reservation/doReservation" method="post">
<label>furl <input type="text" name="furl" value="<c:out value="${param.furl}"/>"></label>
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>rdlib <input type="text" name="rdlib" value="<c:out value="${param.rdlib}"/>"></label>
<label>notifyNum <input type="text" name="notifyNum" value="<c:out value="${param.notifyNum}"/>"></label>
<label>resDate <input type="text" name="resDate" value="<c:out value="${param.resDate}"/>"></label>
<label>cancelDate <input type="text" name="cancelDate" value="<c:out value="${param.cancelDate}"/>"></label>
<label>reslib <input type="text" name="reslib" value="<c:out value="${param.reslib}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>volinfo <input type="text" name="volinfo" value="<c:out value="${param.volinfo}"/>"></label>
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>regMan <input type="text" name="regMan" value="<c:out value="${param.regMan}"/>"></label>
<label>pickupLocal <input type="text" name="pickupLocal" value="<c:out value="${param.pickupLocal}"/>"></label>
<label>rowid <input type="text" name="rowid" value="<c:out value="${param.rowid}"/>"></label>
<label>weixinid <input type="text" name="weixinid" value="<c:out value="${param.weixinid}"/>"></label>
<label>author <input type="text" name="author" value="<c:out value="${param.author}"/>"></label>
<label>publisher <input type="text" name="publisher" value="<c:out value="${param.publisher}"/>"></label>
<label>duetime <input type="text" name="duetime" value="<c:out value="${param.duetime}"/>"></label>
<label>linkman <input type="text" name="linkman" value="<c:out value="${param.linkman}"/>"></label>
<label>phonecode <input type="text" name="phonecode" value="<c:out value="${param.phonecode}"/>"></label>
<label>sendsite <input type="text" name="sendsite" value="<c:out value="${param.sendsite}"/>"></label>
<label>sendremark <input type="text" name="sendremark" value="<c:out value="${param.sendremark}"/>"></label>
<label>taskuuid <input type="text" name="taskuuid" value="<c:out value="${param.taskuuid}"/>"></label>
<label>pickuptype <input type="text" name="pickuptype" value="<c:out value="${param.pickuptype}"/>"></label>
<label>timeToOverDue <input type="text" name="timeToOverDue" value="<c:out value="${param.timeToOverDue}"/>"></label>
<label>cancel_sign <input type="text" name="cancel_sign" value="<c:out value="${param.cancel_sign}"/>"></label>
<button type="submit">/reservation/doReservation</button>
</form>
<form action="${ctx}/reservation/info/express/doEdit" method="post">
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>linkman <input type="text" name="linkman" value="<c:out value="${param.linkman}"/>"></label>
<label>phonecode <input type="text" name="phonecode" value="<c:out value="${param.phonecode}"/>"></label>
<label>sendsite <input type="text" name="sendsite" value="<c:out value="${param.sendsite}"/>"></label>
<label>sendremark <input type="text" name="sendremark" value="<c:out value="${param.sendremark}"/>"></label>
<label>pickuptype <input type="text" name="pickuptype" value="<c:out value="${param.pickuptype}"/>"></label>
<label>taskuuid <input type="text" name="taskuuid" value="<c:out value="${param.taskuuid}"/>"></label>
<label>isSavePersonalInfo <input type="text" name="isSavePersonalInfo" value="<c:out value="${param.isSavePersonalInfo}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>cancelDate <input type="text" name="cancelDate" value="<c:out value="${param.cancelDate}"/>"></label>
<label>returnlibcode <input type="text" name="returnlibcode" value="<c:out value="${param.returnlibcode}"/>"></label>
<label>returnlocal <input type="text" name="returnlocal" value="<c:out value="${param.returnlocal}"/>"></label>
<button type="submit">/reservation/info/express/doEdit</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
