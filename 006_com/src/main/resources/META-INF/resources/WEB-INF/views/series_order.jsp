<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "series_order": BookController.seriesOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>series_order</h1>
<t:show name="serOrderList" value="${serOrderList}"/>
<t:show name="pCycleMap" value="${pCycleMap}"/>
<t:show name="pSerTypeMap" value="${pSerTypeMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/book/addBookCommend" method="post">
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>rate <input type="text" name="rate" value="<c:out value="${param.rate}"/>"></label>
<label>content <input type="text" name="content" value="<c:out value="${param.content}"/>"></label>
<label>checkUp <input type="text" name="checkUp" value="<c:out value="${param.checkUp}"/>"></label>
<label>createTime <input type="text" name="createTime" value="<c:out value="${param.createTime}"/>"></label>
<button type="submit">/book/addBookCommend</button>
</form>
<form action="${ctx}/book/saveBookIdList" method="post">
<label>printBookIdList <input type="text" name="printBookIdList" value="<c:out value="${param.printBookIdList}"/>"></label>
<button type="submit">/book/saveBookIdList</button>
</form>
<form action="${ctx}/book/saveToLocal" method="post">
<label>displayType <input type="text" name="displayType" value="<c:out value="${param.displayType}"/>"></label>
<label>bookIdList <input type="text" name="bookIdList" value="<c:out value="${param.bookIdList}"/>"></label>
<label>dataformat <input type="text" name="dataformat" value="<c:out value="${param.dataformat}"/>"></label>
<button type="submit">/book/saveToLocal</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
