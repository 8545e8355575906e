<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "private_tag_book_list": TagController.listPrivateTagBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>private_tag_book_list</h1>
<t:show name="tagList" value="${tagList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
