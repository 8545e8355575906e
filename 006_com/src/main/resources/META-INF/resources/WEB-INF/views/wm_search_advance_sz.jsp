<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_advance_sz": MobileSearchController.advance --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_advance_sz</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="curlib" value="${curlib}"/>
<t:show name="libname" value="${libname}"/>
<t:show name="booktypes" value="${booktypes}"/>
<t:show name="libcodes" value="${libcodes}"/>
<form action="${ctx}/m/advance" method="get">
<label>curlibcode <input type="text" name="curlibcode" value="<c:out value="${param.curlibcode}"/>"></label>
<button type="submit">/m/advance</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
