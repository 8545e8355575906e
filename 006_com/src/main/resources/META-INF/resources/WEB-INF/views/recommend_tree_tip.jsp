<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_tree_tip": RecommendController.toRecommendTip --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_tree_tip</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
