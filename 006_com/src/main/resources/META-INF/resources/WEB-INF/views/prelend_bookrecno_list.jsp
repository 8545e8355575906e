<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "prelend_bookrecno_list": PrelendController.getCanPrelendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>prelend_bookrecno_list</h1>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="taskuuid" value="${taskuuid}"/>
<t:show name="books" value="${books}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMaps" value="${localMaps}"/>
<t:show name="bookStatName2DescMap" value="${bookStatName2DescMap}"/>
<t:show name="bookSciName2DescMap" value="${bookSciName2DescMap}"/>
<t:show name="canPrelendLibList" value="${canPrelendLibList}"/>
<t:show name="canPrelendLocalList" value="${canPrelendLocalList}"/>
<t:show name="specBookLocation" value="${specBookLocation}"/>
<t:show name="address" value="${address}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<t:show name="expressCostList" value="${expressCostList}"/>
<t:show name="isCanSendBook" value="${isCanSendBook}"/>
<t:show name="isPrelendGetBook" value="${isPrelendGetBook}"/>
<t:show name="canPrellendMaxNumber" value="${canPrellendMaxNumber}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
