<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_holding_simple": BookController.holdingInfo --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_holding_simple</h1>
<t:show name="holdingList" value="${holdingList}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="holdstateMap" value="${holdstateMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
