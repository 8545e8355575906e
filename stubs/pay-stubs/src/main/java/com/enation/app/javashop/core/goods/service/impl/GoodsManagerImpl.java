// Stand-in for javashop's goods service (pointcut target of 013_alipay's licence aspect): keeps goods in memory.
package com.enation.app.javashop.core.goods.service.impl;

import java.util.HashMap;
import java.util.Map;

public class GoodsManagerImpl {

    private final Map<Integer, String> goods = new HashMap<>();

    public String edit(Integer goodsId, String name) {
        goods.put(goodsId, name);
        return name;
    }

    public String get(Integer goodsId) {
        return goods.get(goodsId);
    }
}
