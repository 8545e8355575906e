<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_loan_rank": RankingController.readerLoanRank --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_loan_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="params" value="${params}"/>
<t:show name="rdtypeMap" value="${rdtypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
