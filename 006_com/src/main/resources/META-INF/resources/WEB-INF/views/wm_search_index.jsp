<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_index": MobileSearchController.search_index, MobileSearchController.search_toy --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_index</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="cmdAct" value="${cmdAct}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="searchToy" value="${searchToy}"/>
<form action="${ctx}/m/index" method="get">
<label>wxId <input type="text" name="wxId" value="<c:out value="${param.wxId}"/>"></label>
<label>cmdAct <input type="text" name="cmdAct" value="<c:out value="${param.cmdAct}"/>"></label>
<label>s_ticket <input type="text" name="s_ticket" value="<c:out value="${param.s_ticket}"/>"></label>
<label>curlibcode <input type="text" name="curlibcode" value="<c:out value="${param.curlibcode}"/>"></label>
<button type="submit">/m/index</button>
</form>
<form action="${ctx}/m/toy" method="get">
<label>wxId <input type="text" name="wxId" value="<c:out value="${param.wxId}"/>"></label>
<label>cmdAct <input type="text" name="cmdAct" value="<c:out value="${param.cmdAct}"/>"></label>
<label>s_ticket <input type="text" name="s_ticket" value="<c:out value="${param.s_ticket}"/>"></label>
<label>curlibcode <input type="text" name="curlibcode" value="<c:out value="${param.curlibcode}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<button type="submit">/m/toy</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
