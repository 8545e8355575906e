<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m_public_book_list": NewPublicationsController.booklist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m_public_book_list</h1>
<t:show name="cataname" value="${cataname}"/>
<t:show name="bookList" value="${bookList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
