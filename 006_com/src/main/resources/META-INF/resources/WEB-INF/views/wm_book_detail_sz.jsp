<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_book_detail_sz": MobileBookController.bookDetail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_book_detail_sz</h1>
<t:show name="barcodeLocationUrlJson" value="${barcodeLocationUrlJson}"/>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="biblio" value="${biblio}"/>
<t:show name="holdingList" value="${holdingList}"/>
<t:show name="enableprelend" value="${enableprelend}"/>
<t:show name="hasCollection" value="${hasCollection}"/>
<t:show name="canPrelendLocalList" value="${canPrelendLocalList}"/>
<t:show name="enablePrelendLids" value="${enablePrelendLids}"/>
<t:show name="pickupLocalMap" value="${pickupLocalMap}"/>
<t:show name="enableReserveLids" value="${enableReserveLids}"/>
<t:show name="biblios" value="${biblios}"/>
<t:show name="holdStateMap" value="${holdStateMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<t:show name="barcodeLocationUrlMap" value="${barcodeLocationUrlMap}"/>
<t:show name="source" value="${source}"/>
<t:show name="book" value="${book}"/>
<t:show name="libcodeSimpleInfoList" value="${libcodeSimpleInfoList}"/>
<t:show name="pBCtypeMap" value="${pBCtypeMap}"/>
<t:show name="simpleBookInfos" value="${simpleBookInfos}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="weixinValidate" value="${weixinValidate}"/>
<t:show name="curlibMap" value="${curlibMap}"/>
<t:show name="isShowPrelendAndReserve" value="${isShowPrelendAndReserve}"/>
<t:show name="isJudgeUserAgent" value="${isJudgeUserAgent}"/>
<t:show name="holdstateMap" value="${holdstateMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
