<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_privilege_list": ReaderController.readerPrivilegeList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_privilege_list</h1>
<t:show name="privilegeList" value="${privilegeList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<form action="${ctx}/reader/readerPrivilegeList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/reader/readerPrivilegeList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
