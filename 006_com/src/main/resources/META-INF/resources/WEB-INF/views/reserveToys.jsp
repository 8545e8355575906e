<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reserveToys": ToyController.reserveToys --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reserveToys</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="state" value="${state}"/>
<t:show name="toyReservaList" value="${toyReservaList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
