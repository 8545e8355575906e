// Stand-in for the ixvito host framework (host of 005_pay): base of a plug-in module; the host loads it with its parameters and starts it.
package cn.ixvito.frame.module;

import java.util.Map;

public abstract class FrameModuleConfig {

    protected FrameModule module = new FrameModule();

    /** The host's part: hands the module its parameters and starts it. */
    public boolean load(Map<String, Object> params) throws Exception {
        module.getParamMap().putAll(params);
        return start();
    }

    protected abstract boolean start() throws Exception;

    protected abstract boolean restart() throws Exception;

    protected abstract boolean stop() throws Exception;

    public abstract String setModule_name();

    public abstract String setModule_version();
}
