<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/prelend_wish_list": PrelendController.prelendTrolley --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/prelend_wish_list</h1>
<t:show name="holdings" value="${holdings}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
