<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "servendor_list": PeriodicalController.getSerVendors --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>servendor_list</h1>
<t:show name="bookList" value="${bookList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
