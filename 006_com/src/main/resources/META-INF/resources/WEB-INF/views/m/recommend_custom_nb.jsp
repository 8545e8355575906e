<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommend_custom_nb": MobileRecommendController.customForNb --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommend_custom_nb</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
