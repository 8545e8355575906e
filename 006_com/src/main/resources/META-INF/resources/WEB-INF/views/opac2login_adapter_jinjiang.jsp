<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "opac2login_adapter_jinjiang": Opac2AdapterController.handleBookSearchRequest --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>opac2login_adapter_jinjiang</h1>
<t:show name="useBarcodeRule" value="${useBarcodeRule}"/>
<t:show name="libcodeInfoList" value="${libcodeInfoList}"/>
<t:show name="xsl" value="${xsl}"/>
<t:show name="booktypes" value="${booktypes}"/>
<t:show name="pubdateYears" value="${pubdateYears}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
