<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "servendor_bookresult": PeriodicalController.doBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>servendor_bookresult</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
