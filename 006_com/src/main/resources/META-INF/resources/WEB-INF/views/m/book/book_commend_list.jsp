<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/book/book_commend_list": MobileBookController.getBookCommendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/book/book_commend_list</h1>
<t:show name="bookReviewList" value="${bookReviewList}"/>
<t:show name="bookrecno" value="${bookrecno}"/>
<form action="${ctx}/m/book/bookCommendList" method="get">
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<button type="submit">/m/book/bookCommendList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
