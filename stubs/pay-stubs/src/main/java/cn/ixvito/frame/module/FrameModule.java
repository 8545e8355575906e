// Stand-in for the ixvito host framework (host of 005_pay): a module's record with its parameters.
package cn.ixvito.frame.module;

import java.util.HashMap;
import java.util.Map;

public class FrameModule {

    private final Map<String, Object> paramMap = new HashMap<>();

    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
