<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "prelend_list_simple": PrelendController.getCanPrelendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>prelend_list_simple</h1>
<t:show name="rdLib" value="${rdLib}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="canPrelendLibList" value="${canPrelendLibList}"/>
<t:show name="canPrelendLocalList" value="${canPrelendLocalList}"/>
<t:show name="specBookLocation" value="${specBookLocation}"/>
<t:show name="isCanSendBook" value="${isCanSendBook}"/>
<t:show name="expressCostList" value="${expressCostList}"/>
<t:show name="isPrelendGetBook" value="${isPrelendGetBook}"/>
<t:show name="holdingList" value="${holdingList}"/>
<t:show name="address" value="${address}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<t:show name="taskuuid" value="${taskuuid}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
