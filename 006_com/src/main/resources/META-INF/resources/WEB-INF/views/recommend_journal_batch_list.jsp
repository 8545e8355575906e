<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_journal_batch_list": RecommendController.getRecommendJournal --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_journal_batch_list</h1>
<t:show name="recommendJournalList" value="${recommendJournalList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
