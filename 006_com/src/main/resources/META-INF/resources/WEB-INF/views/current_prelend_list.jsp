<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "current_prelend_list": PrelendController.currentPrelendList, PrelendController.order --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>current_prelend_list</h1>
<t:show name="prelendList" value="${prelendList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="prelendDate" value="${prelendDate}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="msgMap" value="${msgMap}"/>
<t:show name="errorCode" value="${errorCode}"/>
<t:show name="paginator" value="${paginator}"/>
<form action="${ctx}/prelend/currentPrelendList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/prelend/currentPrelendList</button>
</form>
<form action="${ctx}/prelend/order" method="get">
<label>prelendList <input type="text" name="prelendList" value="<c:out value="${param.prelendList}"/>"></label>
<button type="submit">/prelend/order</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
