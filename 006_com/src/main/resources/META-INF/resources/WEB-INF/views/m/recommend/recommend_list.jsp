<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommend/recommend_list": MobileRecommendController.getHistoryCustomList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommend/recommend_list</h1>
<t:show name="recommendList" value="${recommendList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="recommendType" value="${recommendType}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<form action="${ctx}/m/recommend/list" method="get">
<label>doPage <input type="text" name="doPage" value="<c:out value="${param.doPage}"/>"></label>
<label>recommendType <input type="text" name="recommendType" value="<c:out value="${param.recommendType}"/>"></label>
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
<button type="submit">/m/recommend/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
