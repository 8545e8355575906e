<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/book_loan_rank": RankingController.bookLoanRanking --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/book_loan_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="pBCtypeMap" value="${pBCtypeMap}"/>
<t:show name="params" value="${params}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
