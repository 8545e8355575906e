<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendCurrent_custom_list_old": RecommendController.getRecommendCurrentCustomListOld --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendCurrent_custom_list_old</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
