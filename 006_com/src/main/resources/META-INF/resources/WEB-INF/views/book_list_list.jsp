<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_list_list": BookListController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_list_list</h1>
<t:show name="searchType" value="${searchType}"/>
<t:show name="itemBookList" value="${itemBookList}"/>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="bookListCountMap" value="${bookListCountMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
