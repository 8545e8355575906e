<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_order": BookController.bookOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_order</h1>
<t:show name="bookOrderList" value="${bookOrderList}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
