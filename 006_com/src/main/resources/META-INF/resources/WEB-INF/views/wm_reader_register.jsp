<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_reader_register": MobileFinanceController.register --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_reader_register</h1>
<t:show name="openid" value="${openid}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodeName" value="${libcodeName}"/>
<t:show name="libPrcTypeList" value="${libPrcTypeList}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
