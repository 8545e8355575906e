<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "history_prelend_list": PrelendController.historyPrelendList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>history_prelend_list</h1>
<t:show name="prelendList" value="${prelendList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/prelend/historyPrelendList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/prelend/historyPrelendList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
