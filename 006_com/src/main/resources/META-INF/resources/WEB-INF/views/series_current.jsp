<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "series_current": BookController.seriesCurrentOrder, BookController.seriesCurrentOrderWithYear --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>series_current</h1>
<t:show name="yearList" value="${yearList}"/>
<t:show name="bookrecno" value="${bookrecno}"/>
<t:show name="selectedYear" value="${selectedYear}"/>
<t:show name="serCheckList" value="${serCheckList}"/>
<t:show name="allocateMap" value="${allocateMap}"/>
<t:show name="pCycleMap" value="${pCycleMap}"/>
<t:show name="pSerTypeMap" value="${pSerTypeMap}"/>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="view" value="${view}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
