<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendCurrent_book_list_old": RecommendController.getRecommendCurrentBookListOld --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendCurrent_book_list_old</h1>
<t:show name="comnumMap" value="${comnumMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
