<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "bookAndResourceRecommend4me": BookRecommendController.recommend4Me --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>bookAndResourceRecommend4me</h1>
<t:show name="recBookList" value="${recBookList}"/>
<t:show name="resourceList" value="${resourceList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
