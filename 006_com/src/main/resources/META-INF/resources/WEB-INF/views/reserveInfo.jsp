<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reserveInfo": ToyController.toyDetail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reserveInfo</h1>
<t:show name="printerFlag" value="${printerFlag}"/>
<t:show name="portal" value="${portal}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="relatedsubjectlist" value="${relatedsubjectlist}"/>
<t:show name="relatedsubjectlistSize" value="${relatedsubjectlistSize}"/>
<t:show name="book" value="${book}"/>
<t:show name="libcodeSimpleInfoList" value="${libcodeSimpleInfoList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="holdstateMap" value="${holdstateMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
