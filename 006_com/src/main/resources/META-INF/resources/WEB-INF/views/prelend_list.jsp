<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /prelend/canPrelendList/{libcode}/{bookrecno} (PrelendController.getCanPrelendList): holdingList, canPrelendLibList,
     canPrelendLocalList, isCanSendBook, expressCostList, address, promptMsg, furl, localMap, libcodeMap, pbctypeMap;
     each holding posts Prelend properties (locationFlag/locationCode, expFlag, linkMan/phoneCode/sendSite) and furl to
     /prelend/doPrelend/{barcode} --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>预借</h1>
<c:if test="${not empty promptMsg}"><p><c:out value="${promptMsg}"/></p></c:if>
<c:forEach items="${holdingList}" var="h">
<form action="${ctx}/prelend/doPrelend/<c:out value="${h.barcode}"/>" method="post">
<input type="hidden" name="furl" value="<c:out value="${furl}"/>">
<c:out value="${h.barcode}"/> <c:out value="${h.callno}"/> <c:out value="${libcodeMap[h.curlib]}"/> <c:out value="${localMap[h.curlocal]}"/>
<label>取书地点 <select name="locationCode"><option value="">-</option><c:forEach items="${canPrelendLocalList}" var="l"><option value="<c:out value="${l.localcode}"/>"><c:out value="${l.name}"/></option></c:forEach></select></label>
<c:if test="${isCanSendBook}"><label><input type="checkbox" name="expFlag" value="1"> 快递</label>
收件人 <input type="text" name="linkMan" value="<c:out value="${address.consigneeName}"/>"> 电话 <input type="text" name="phoneCode" value="<c:out value="${address.mobilephone}"/>"> 地址 <input type="text" name="sendSite" value="<c:out value="${address.address}"/>"></c:if>
<button type="submit">预借</button>
</form>
</c:forEach>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
