<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin_book_list": RecommendController.booklist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin_book_list</h1>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="bookMap" value="${bookMap}"/>
<t:show name="itemMap" value="${itemMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
