<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendHistory_journal_list": RecommendController.getHistoryJournalList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendHistory_journal_list</h1>
<t:show name="recommendHistoryList" value="${recommendHistoryList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
