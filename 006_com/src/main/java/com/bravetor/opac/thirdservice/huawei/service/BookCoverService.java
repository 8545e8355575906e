package com.bravetor.opac.thirdservice.huawei.service;

/**
 * 华为封面接口
 */
public interface BookCoverService {
    /**
     * 通过isbn 获取图书封面信息
     * @param isbns
     * @return 图书封面列表
     */
    String getBookCoverLinkInfo(String isbns);

    /**
     * 通过图片信息地址，获取图片字节流
     * @return 字节流
     */
    byte[] getBookCoverImgStream(String picUrl);
}
