<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "current_content_list": CurrentContentController.getCurrentContentList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>current_content_list</h1>
<t:show name="currentContentMap" value="${currentContentMap}"/>
<t:show name="currentContentList" value="${currentContentList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
