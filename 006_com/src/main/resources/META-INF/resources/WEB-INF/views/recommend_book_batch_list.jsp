<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_book_batch_list": RecommendController.getRecommendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_book_batch_list</h1>
<t:show name="recommendList" value="${recommendList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
