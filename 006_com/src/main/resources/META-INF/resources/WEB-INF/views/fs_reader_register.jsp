<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fs_reader_register": ReaderGFTController.readerActivate --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fs_reader_register</h1>
<t:show name="stateCode" value="${stateCode}"/>
<form action="${ctx}/reader/doGetInfoFromFSLib" method="post">
<label>idType <input type="text" name="idType" value="<c:out value="${param.idType}"/>"></label>
<label>identifier <input type="text" name="identifier" value="<c:out value="${param.identifier}"/>"></label>
<label>password <input type="text" name="password" value="<c:out value="${param.password}"/>"></label>
<button type="submit">/reader/doGetInfoFromFSLib</button>
</form>
<form action="${ctx}/reader/doActivateToFs" method="post">
<label>rdCertify <input type="text" name="rdCertify" value="<c:out value="${param.rdCertify}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<button type="submit">/reader/doActivateToFs</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
