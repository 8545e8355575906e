<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_list_list": BookListController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_list_list</h1>
<t:show name="searchType" value="${searchType}"/>
<t:show name="itemBookList" value="${itemBookList}"/>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="bookListCountMap" value="${bookListCountMap}"/>
<form action="${ctx}/booklist/list" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<button type="submit">/booklist/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
