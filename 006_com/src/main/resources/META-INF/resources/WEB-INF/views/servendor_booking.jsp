<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "servendor_booking": PeriodicalController.booking --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>servendor_booking</h1>
<t:show name="serVendor" value="${serVendor}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
