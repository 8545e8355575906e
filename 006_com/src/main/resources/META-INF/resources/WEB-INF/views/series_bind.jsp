<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "series_bind": BookController.seriesBind --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>series_bind</h1>
<t:show name="pCycleMap" value="${pCycleMap}"/>
<t:show name="pSerTypeMap" value="${pSerTypeMap}"/>
<t:show name="serBindList" value="${serBindList}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
