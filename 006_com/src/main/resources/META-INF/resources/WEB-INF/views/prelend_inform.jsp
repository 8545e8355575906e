<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "prelend_inform": PublicNoticeController.prelendInform --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>prelend_inform</h1>
<t:show name="publicNoticeList" value="${publicNoticeList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/publicNotice/prelendInform" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/prelendInform</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
