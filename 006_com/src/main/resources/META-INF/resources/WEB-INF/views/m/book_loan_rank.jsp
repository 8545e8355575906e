<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/book_loan_rank": RankingController.bookLoanRanking --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/book_loan_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="pBCtypeMap" value="${pBCtypeMap}"/>
<t:show name="params" value="${params}"/>
<form action="${ctx}/ranking/bookLoanRank" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>localcode <input type="text" name="localcode" value="<c:out value="${param.localcode}"/>"></label>
<label>bookType <input type="text" name="bookType" value="<c:out value="${param.bookType}"/>"></label>
<label>classno <input type="text" name="classno" value="<c:out value="${param.classno}"/>"></label>
<label>limitDays <input type="text" name="limitDays" value="<c:out value="${param.limitDays}"/>"></label>
<label>cirType <input type="text" name="cirType" value="<c:out value="${param.cirType}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/ranking/bookLoanRank</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
