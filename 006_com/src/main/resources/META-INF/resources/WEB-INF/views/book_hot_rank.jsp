<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_hot_rank": RankingController.bookHotRanking --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_hot_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="params" value="${params}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
