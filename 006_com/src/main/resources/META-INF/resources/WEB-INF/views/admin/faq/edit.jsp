<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- admin/faq/add, admin/faq/edit (FaqController): faq, stateFlashAttribute; posts Faq.title/content/status/showOrder
     (and id when editing) to admin/faq/doAdd or admin/faq/doUpdate; doUpdate needs the vToken that admin/faq/update
     made (ValidateTokenInterceptor), carried on from the posted one after a save --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:if test="${not empty stateFlashAttribute}"><p><c:out value="${stateFlashAttribute}"/></p></c:if>
<form action="${ctx}/admin/faq/${empty faq.id ? 'doAdd' : 'doUpdate'}" method="post">
<c:if test="${not empty faq.id}"><input type="hidden" name="id" value="${faq.id}">
<input type="hidden" name="vToken" value="<c:out value="${empty vToken ? param.vToken : vToken}"/>"></c:if>
<p>标题 <input type="text" name="title" value="<c:out value="${faq.title}"/>"></p>
<p>内容 <textarea name="content"><c:out value="${faq.content}"/></textarea></p>
<p>状态 <input type="text" name="status" value="<c:out value="${faq.status}"/>"> 排序 <input type="text" name="showOrder" value="<c:out value="${faq.showOrder}"/>"></p>
<p><button type="submit">保存</button> <a href="${ctx}/admin/faq/list">返回</a></p>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
