package com.bravetor.bean;

import java.io.Serializable;

/**
 * 书目，Holding 和 Loan 所指的书目记录（序列化时随之写出）。
 */
public class Biblios implements Serializable {
	private static final long serialVersionUID = 1L;
}
