<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book_hot_rank": RankingController.bookHotRanking --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book_hot_rank</h1>
<t:show name="rankingList" value="${rankingList}"/>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="params" value="${params}"/>
<form action="${ctx}/ranking/bookHotRank" method="get">
<label>bookType <input type="text" name="bookType" value="<c:out value="${param.bookType}"/>"></label>
<label>classno <input type="text" name="classno" value="<c:out value="${param.classno}"/>"></label>
<label>limitDays <input type="text" name="limitDays" value="<c:out value="${param.limitDays}"/>"></label>
<button type="submit">/ranking/bookHotRank</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
