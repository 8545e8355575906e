<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommended": RecommendedBookController.index --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommended</h1>
<t:show name="recommendedBookList" value="${recommendedBookList}"/>
<t:show name="paginator" value="${paginator}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
