// Stand-in for the ixvito host framework (host of 005_pay): the JSON envelope returned by controllers.
package cn.ixvito.application.web;

public class Ajax {

    private boolean success = true;
    private Object data;

    public Ajax() {
    }

    public Ajax(Object data) {
        if (data instanceof Boolean) {
            this.success = (Boolean) data;
        }
        this.data = data;
    }

    public boolean isSuccess() { return success; }

    public Object getData() { return data; }
}
