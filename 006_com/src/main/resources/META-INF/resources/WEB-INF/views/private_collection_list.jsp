<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "private_collection_list": PrivateCollectionController.getPrivateCollectionList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>private_collection_list</h1>
<t:show name="privateCollectionList" value="${privateCollectionList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="classnoList" value="${classnoList}"/>
<t:show name="classnoMap" value="${classnoMap}"/>
<t:show name="specificLibcode" value="${specificLibcode}"/>
<t:show name="specificClassno" value="${specificClassno}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/privateCollection/privateCollectionList" method="get">
<label>specificLibcode <input type="text" name="specificLibcode" value="<c:out value="${param.specificLibcode}"/>"></label>
<label>specificClassno <input type="text" name="specificClassno" value="<c:out value="${param.specificClassno}"/>"></label>
<button type="submit">/privateCollection/privateCollectionList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
