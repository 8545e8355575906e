<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_journal_list_list": RecommendController.getRecommendJournalList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_journal_list_list</h1>
<t:show name="bookList" value="${bookList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
