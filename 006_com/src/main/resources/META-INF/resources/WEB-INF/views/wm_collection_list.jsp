<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_collection_list": MobilePrivateCollectionController.getPrivateCollectionList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_collection_list</h1>
<t:show name="privateCollectionList" value="${privateCollectionList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="classnoList" value="${classnoList}"/>
<t:show name="classnoMap" value="${classnoMap}"/>
<t:show name="specificLibcode" value="${specificLibcode}"/>
<t:show name="specificClassno" value="${specificClassno}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
