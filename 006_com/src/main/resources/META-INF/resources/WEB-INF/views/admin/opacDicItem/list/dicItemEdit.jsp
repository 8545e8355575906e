<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacDicItem/list/dicItemEdit": OpacDataDicItemController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacDicItem/list/dicItemEdit</h1>
<t:show name="dicTypeId" value="${dicTypeId}"/>
<t:show name="opacDicItem" value="${opacDicItem}"/>
<form action="${ctx}admin/dicItem/addOrEdit" method="get">
<label>cid <input type="text" name="cid" value="<c:out value="${param.cid}"/>"></label>
<label>dicTypeId <input type="text" name="dicTypeId" value="<c:out value="${param.dicTypeId}"/>"></label>
<button type="submit">admin/dicItem/addOrEdit</button>
</form>
<form action="${ctx}admin/dicItem/dicItem/add" method="post">
<label>dicKey <input type="text" name="dicKey" value="<c:out value="${param.dicKey}"/>"></label>
<label>dicValue <input type="text" name="dicValue" value="<c:out value="${param.dicValue}"/>"></label>
<label>status <input type="text" name="status" value="<c:out value="${param.status}"/>"></label>
<label>pid <input type="text" name="pid" value="<c:out value="${param.pid}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>dicOrder <input type="text" name="dicOrder" value="<c:out value="${param.dicOrder}"/>"></label>
<label>remark <input type="text" name="remark" value="<c:out value="${param.remark}"/>"></label>
<button type="submit">admin/dicItem/dicItem/add</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
