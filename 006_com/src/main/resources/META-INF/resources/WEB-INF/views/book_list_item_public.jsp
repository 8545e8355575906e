<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_list_item_public": BookListController.listBookListById, BookListController.readerBooklist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_list_item_public</h1>
<t:show name="bookList" value="${bookList}"/>
<t:show name="bookListItemList" value="${bookListItemList}"/>
<t:show name="bookSimpleInfoMap" value="${bookSimpleInfoMap}"/>
<t:show name="bookMap" value="${bookMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
