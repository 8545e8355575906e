// Starts every 3E loopback stand-in on the ports serverconfig.properties / app_config.properties name, for a
// manual start of the 3E API (see README): SUBMAIL 8098, JiGuang 8099, dictionary and Baidu TTS 8096,
// WeChat Pay and UnionPay 8095, Qiniu downloads 8090 (files of -Dqiniu.dir, default stubs/3e-remote-stubs/qiniu), Henan sign-in 8091, XiaoXinTong 8092, ShengXueJiaoYu 8093, ShanXi HuanShuo 8097,
// Tencent COS text auditing 8100, Aliyun OSS objects 8094 (in memory).
// -Dthreee.accounts=FILE gives the partner services made-up accounts, one a line: base|user|password|data JSON
// (base is /henan, /xiaoxintong, /shengxuejiaoyu or /shanxihuanshuo; data is what the Henan sign-in answers).
package com.bravetor.stubs.threee;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ThreeEStandIns {

    public static void main(String[] args) throws Exception {
        new SubmailStub(8098).start();
        new JPushStub(8099).start();
        new WebToolsStub(8096).start();
        new PayStub(8095).start();
        new QiniuStub(8090, Path.of(System.getProperty("qiniu.dir", "stubs/3e-remote-stubs/qiniu")), "local-access-key", "local-secret-key").start();
        Map<String, PartnerStub> partners = new HashMap<>();
        partners.put("/henan", new PartnerStub(8091, "/henan"));
        partners.put("/xiaoxintong", new PartnerStub(8092, "/xiaoxintong"));
        partners.put("/shengxuejiaoyu", new PartnerStub(8093, "/shengxuejiaoyu"));
        partners.put("/shanxihuanshuo", new PartnerStub(8097, "/shanxihuanshuo"));
        String file = System.getProperty("threee.accounts");
        if (file != null) {
            for (String line : Files.readAllLines(Path.of(file))) {
                String[] a = line.split("\\|", 4);
                if (a.length == 4) {
                    partners.get(a[0]).account(a[1], a[2], a[3]);
                }
            }
        }
        partners.values().forEach(PartnerStub::start);
        new TencentCiStub(8100).start();
        new OssStub(8094, "local-access-key", "local-secret-key").start();
        System.out.println("3E stand-ins listening on 127.0.0.1");
        Thread.currentThread().join();
    }
}
