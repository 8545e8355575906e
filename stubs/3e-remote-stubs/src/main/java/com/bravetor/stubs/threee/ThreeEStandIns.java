// Starts every 3E loopback stand-in on the ports serverconfig.properties / app_config.properties name, for a
// manual start of the 3E API (see README): SUBMAIL 8098, JiGuang 8099, dictionary and Baidu TTS 8096,
// WeChat Pay and UnionPay 8095, Henan sign-in 8091, XiaoXinTong 8092, ShengXueJiaoYu 8093, ShanXi HuanShuo 8097,
// Tencent COS text auditing 8100.
package com.bravetor.stubs.threee;

public class ThreeEStandIns {

    public static void main(String[] args) throws Exception {
        new SubmailStub(8098).start();
        new JPushStub(8099).start();
        new WebToolsStub(8096).start();
        new PayStub(8095).start();
        new PartnerStub(8091, "/henan").start();
        new PartnerStub(8092, "/xiaoxintong").start();
        new PartnerStub(8093, "/shengxuejiaoyu").start();
        new PartnerStub(8097, "/shanxihuanshuo").start();
        new TencentCiStub(8100).start();
        System.out.println("3E stand-ins listening on 127.0.0.1");
        Thread.currentThread().join();
    }
}
