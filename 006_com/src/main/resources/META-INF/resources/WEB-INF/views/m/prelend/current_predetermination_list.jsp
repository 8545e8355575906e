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
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
