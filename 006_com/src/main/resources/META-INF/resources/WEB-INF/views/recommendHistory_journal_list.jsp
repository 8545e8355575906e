<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendHistory_journal_list": RecommendController.getHistoryJournalList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendHistory_journal_list</h1>
<t:show name="recommendHistoryList" value="${recommendHistoryList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<form action="${ctx}/recommend/historyJournalList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<label>orderBy <input type="text" name="orderBy" value="<c:out value="${param.orderBy}"/>"></label>
<label>classno <input type="text" name="classno" value="<c:out value="${param.classno}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>batchno <input type="text" name="batchno" value="<c:out value="${param.batchno}"/>"></label>
<label>classNoName <input type="text" name="classNoName" value="<c:out value="${param.classNoName}"/>"></label>
<label>classnoGlobal <input type="text" name="classnoGlobal" value="<c:out value="${param.classnoGlobal}"/>"></label>
<label>language <input type="text" name="language" value="<c:out value="${param.language}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>booktype <input type="text" name="booktype" value="<c:out value="${param.booktype}"/>"></label>
<button type="submit">/recommend/historyJournalList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
