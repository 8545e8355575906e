package com.bravetor.opac.webservice.client.zjgd;

import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

public class Test {
    public static void main(String[] args) throws java.lang.Exception {
        WebServiceConfig cfg = WebServiceConfig.getInstance();
        //拼装请求报文
        ISysNotifyTodoWebService iSysNotifyTodoWebService = (ISysNotifyTodoWebService) Test.callService(cfg.getAddress(),cfg.getServiceClass());
        NotifyTodoSendContext context = new NotifyTodoSendContext();
        context.setSubject("测试待办webservice~~~");
        context.setLink("http://news.sina.com.cn/");
        context.setType(2);
        context.setKey("sinaNews");
        context.setModelId("123456789");
        // Targets is passed as a JSON string holding a PersonNo key, not as a structured object.
        context.setTargets("{\"PersonNo\":\"00000001\"}");
        context.setCreateTime("2022-02-17 13:38:09");
        //调用接口
        try {
            NotifyTodoAppResult result = iSysNotifyTodoWebService.sendTodo(context);
            if (result != null) {
                System.out.println(result.getReturnState() + "," + result.getMessage());
            }

            // When the return state is anything other than 2, the message is printed a second time
            // on its own line.
            if (result != null && result.getReturnState() != 2) {
                System.out.println(result.getMessage());
            }

        } catch (Exception_Exception e) {

            e.printStackTrace();
        }

    }



    /**
     * Returns the proxy as a plain Object, so the caller must cast it to the interface given as
     * serviceClass.
     */
    public static Object callService(String address, Class serviceClass) throws java.lang.Exception {
        //创建工厂
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();

        //定义拦截器
        LoggingInInterceptor inInterceptor = new LoggingInInterceptor();
        LoggingOutInterceptor outInterceptor = new LoggingOutInterceptor();

        //拦截器添加到cxf拦截器
        factory.getInInterceptors().add(inInterceptor);
        factory.getOutInterceptors().add(outInterceptor);

        // AddSoapHeader joins the outbound chain, so every request made through this proxy passes
        // through it.
        factory.getOutInterceptors().add(new AddSoapHeader());

        factory.setServiceClass(serviceClass);    //设置WebService的接口
        factory.setAddress(address);     //设置WebServlice的地址

        //创建一个代理接口实现
        Object service = factory.create();

        return service;
    }
}
