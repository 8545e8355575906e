package com.bravetor.opac.domain.weixin;

public class RefundResData {
}
