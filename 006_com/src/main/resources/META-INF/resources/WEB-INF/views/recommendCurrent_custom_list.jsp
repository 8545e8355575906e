<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendCurrent_custom_list": RecommendController.getRecommendCurrentCustomList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendCurrent_custom_list</h1>
<t:show name="cancelMessage" value="${cancelMessage}"/>
<t:show name="recommendCurrentCustomList" value="${recommendCurrentCustomList}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
