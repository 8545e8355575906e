/*
 * Builds the OA to-do web-service client through the static
 * PushBookBeforeDueMsgOAByGzghyJob.callService, pointed at a local OaTodoStub, sends one to-do and
 * checks what the stub received. The stub is closed by try-with-resources.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.webservice.client.gzghy.ISysNotifyTodoWebService;
import com.bravetor.opac.webservice.client.gzghy.NotifyTodoSendContext;
import com.bravetor.stubs.notify.OaTodoStub;
import org.junit.jupiter.api.Test;

/** OA to-do notices: the client the before-due job builds sends a to-do through the OA web service (stand-in). */
class OaTodoSendTest {

    @Test
    void beforeDueJobClientSendsATodo() throws Exception {
        try (OaTodoStub oa = new OaTodoStub(0)) {
            // callService takes the service URL and the interface class, and its result is cast to
            // that interface.
            ISysNotifyTodoWebService todo = (ISysNotifyTodoWebService) PushBookBeforeDueMsgOAByGzghyJob.callService(
                    oa.url("/sys/webservice/sysNotifyTodoWebService"), ISysNotifyTodoWebService.class);
            NotifyTodoSendContext context = new NotifyTodoSendContext();
            context.setSubject("您借阅的《红楼梦》即将到期");
            context.setLink("http://127.0.0.1/opac/loan/renewList");
            context.setType(2);
            context.setAppName("OPAC");
            context.setModelId("1");
            context.setModelName("图书催还");
            // The targets are passed as a JSON string keyed by PersonNo.
            context.setTargets("{\"PersonNo\":\"W0002\"}");
            todo.sendTodo(context);
            assertEquals(1, oa.todos().size());
            // The stub must have received one to-do, with the model name set above.
            assertEquals("图书催还", oa.todos().get(0).modelName);
        }
    }
}
