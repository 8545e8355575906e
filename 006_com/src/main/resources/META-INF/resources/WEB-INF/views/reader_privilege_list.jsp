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
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
