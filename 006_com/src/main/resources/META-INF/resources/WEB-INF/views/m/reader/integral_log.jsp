<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/reader/integral_log": MobileReaderController.listIntegralLog --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/reader/integral_log</h1>
<t:show name="scoreList" value="${scoreList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
