<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/prelend/current_predetermination_list": ToyController.reserveToys --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/prelend/current_predetermination_list</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="state" value="${state}"/>
<t:show name="toyReservaList" value="${toyReservaList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/toy/reserveList" method="get">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>furl <input type="text" name="furl" value="<c:out value="${param.furl}"/>"></label>
<button type="submit">/toy/reserveList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
