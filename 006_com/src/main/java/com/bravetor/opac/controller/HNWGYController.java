package com.bravetor.opac.controller;

/**
 * 日志名称用 (CXController 以此类名取 Logger)
 */
public class HNWGYController {
}
