<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_commend_list": BookController.getBookCommendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_commend_list</h1>
<t:show name="bookReviewList" value="${bookReviewList}"/>
<t:show name="bookrecno" value="${bookrecno}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
