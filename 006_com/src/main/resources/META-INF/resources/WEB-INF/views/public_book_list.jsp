<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "public_book_list": NewPublicationsController.booklist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>public_book_list</h1>
<t:show name="cataname" value="${cataname}"/>
<t:show name="bookList" value="${bookList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
