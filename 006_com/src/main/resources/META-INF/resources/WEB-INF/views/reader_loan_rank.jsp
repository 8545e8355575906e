<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_loan_rank": RankingController.readerLoanRank --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_loan_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="params" value="${params}"/>
<t:show name="rdtypeMap" value="${rdtypeMap}"/>
<form action="${ctx}/ranking/readerLoanRank" method="get">
<label>limitDays <input type="text" name="limitDays" value="<c:out value="${param.limitDays}"/>"></label>
<button type="submit">/ranking/readerLoanRank</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
