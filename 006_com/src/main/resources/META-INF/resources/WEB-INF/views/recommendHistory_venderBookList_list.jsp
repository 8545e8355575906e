<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendHistory_venderBookList_list": RecommendController.getHistoryVenderBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendHistory_venderBookList_list</h1>
<t:show name="recommendHistoryList" value="${recommendHistoryList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="searchType" value="${searchType}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
