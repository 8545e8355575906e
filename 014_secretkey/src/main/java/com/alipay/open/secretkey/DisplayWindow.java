package com.alipay.open.secretkey;

import com.alipay.open.secretkey.req.ShowReq;

/**
 * 展示窗口接口
 * 
 */
public interface DisplayWindow {
    /**
     * 展示窗口
     */
    public void showWindow(ShowReq showReq);

    /**
     * 关闭窗口
     */
    public void closeWindow();

}
