// Stand-in for the ixvito host framework (host of 005_pay): base of modules' parameter holders.
package cn.ixvito.frame.util;

public class FrameParamUtil {
}
