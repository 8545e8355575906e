<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_book_list": BookListController.readerBooklist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_book_list</h1>
<t:show name="readerBookMap" value="${readerBookMap}"/>
<t:show name="readerItemMap" value="${readerItemMap}"/>
<t:show name="readerBookLists" value="${readerBookLists}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
