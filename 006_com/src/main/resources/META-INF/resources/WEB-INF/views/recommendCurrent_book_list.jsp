<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendCurrent_book_list": RecommendController.getRecommendCurrentBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendCurrent_book_list</h1>
<t:show name="cancelMessage" value="${cancelMessage}"/>
<t:show name="recommendCurrentBookList" value="${recommendCurrentBookList}"/>
<t:show name="commendStateMap" value="${commendStateMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
