<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_list_public": BookListController.getPublicBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_list_public</h1>
<t:show name="bookListCountMap" value="${bookListCountMap}"/>
<t:show name="bookListList" value="${bookListList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
