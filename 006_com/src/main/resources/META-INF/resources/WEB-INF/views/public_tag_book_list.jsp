<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "public_tag_book_list": TagController.listPublicTagBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>public_tag_book_list</h1>
<t:show name="tagList" value="${tagList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
