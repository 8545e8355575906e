<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "series_order": BookController.seriesOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>series_order</h1>
<t:show name="serOrderList" value="${serOrderList}"/>
<t:show name="pCycleMap" value="${pCycleMap}"/>
<t:show name="pSerTypeMap" value="${pSerTypeMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
