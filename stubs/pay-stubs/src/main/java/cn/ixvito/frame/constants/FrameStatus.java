// Stand-in for the ixvito host framework (host of 005_pay): record status values.
package cn.ixvito.frame.constants;

public enum FrameStatus {
    Active, InActive
}
