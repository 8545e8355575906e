<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacDicType/list/dicTypeEdit": OpacDataDictionaryController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacDicType/list/dicTypeEdit</h1>
<t:show name="opacDicType" value="${opacDicType}"/>
<form action="${ctx}admin/dictionary/addOrEdit" method="get">
<label>cid <input type="text" name="cid" value="<c:out value="${param.cid}"/>"></label>
<button type="submit">admin/dictionary/addOrEdit</button>
</form>
<form action="${ctx}admin/dictionary/dicType/add" method="post">
<label>dicTypeName <input type="text" name="dicTypeName" value="<c:out value="${param.dicTypeName}"/>"></label>
<label>dicTypeDesc <input type="text" name="dicTypeDesc" value="<c:out value="${param.dicTypeDesc}"/>"></label>
<label>status <input type="text" name="status" value="<c:out value="${param.status}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>dicTypeOrder <input type="text" name="dicTypeOrder" value="<c:out value="${param.dicTypeOrder}"/>"></label>
<label>remark <input type="text" name="remark" value="<c:out value="${param.remark}"/>"></label>
<button type="submit">admin/dictionary/dicType/add</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
