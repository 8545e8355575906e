/*
 * Contract for one password rule: test pwd using context values passed in map.
 */
package com.bravetor.opac.operation.enums;

import java.util.Map;

public interface IPwdCheckedOperation {
    boolean op(String pwd, Map<String,Object> map);
}
