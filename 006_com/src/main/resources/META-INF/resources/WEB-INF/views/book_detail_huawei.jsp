<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_detail_huawei": BookController.bookDetail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_detail_huawei</h1>
<t:show name="printerFlag" value="${printerFlag}"/>
<t:show name="isCluster" value="${isCluster}"/>
<t:show name="portal" value="${portal}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="relatedsubjectlist" value="${relatedsubjectlist}"/>
<t:show name="relatedsubjectlistSize" value="${relatedsubjectlistSize}"/>
<t:show name="book" value="${book}"/>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="tagListByCurrentRd" value="${tagListByCurrentRd}"/>
<t:show name="loanTrendStatistics" value="${loanTrendStatistics}"/>
<t:show name="timeStr" value="${timeStr}"/>
<t:show name="cxSign" value="${cxSign}"/>
<t:show name="libcodeReservedList" value="${libcodeReservedList}"/>
<t:show name="libcodeImprestList" value="${libcodeImprestList}"/>
<t:show name="ubook" value="${ubook}"/>
<t:show name="libcodeSimpleInfoList" value="${libcodeSimpleInfoList}"/>
<t:show name="limitLibcodes" value="${limitLibcodes}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="toysOpeningTimeMap" value="${toysOpeningTimeMap}"/>
<t:show name="series" value="${series}"/>
<t:show name="fieldList" value="${fieldList}"/>
<t:show name="localList" value="${localList}"/>
<t:show name="holdStateList" value="${holdStateList}"/>
<t:show name="resourceLinkList" value="${resourceLinkList}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<t:show name="tagList" value="${tagList}"/>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="shelfPositions" value="${shelfPositions}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="holdstateMap" value="${holdstateMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
