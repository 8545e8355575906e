/*
 * Converts reader and book barcodes using rules loaded from BarcodeStructMapper. Each public
 * convert method fetches a rule set (2 for readers, 1 for books, optionally per library code) and
 * passes it to translateBar. The first rule that matches the barcode's length and prefix rewrites
 * it. useBarcodeRule reports whether conversion is switched on.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.BarcodeStruct;
import com.bravetor.opac.mapper.BarcodeStructMapper;
import com.bravetor.opac.service.BarcodeStructService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 条码结构转换服务
 */
@Service
public class BarcodeStructServiceImpl implements BarcodeStructService {
  private final Logger log = LoggerFactory.getLogger(getClass());

  @Autowired
  private BarcodeStructMapper barcodeStructMapper;

  /**
   * 匹配条码的前缀。
   *
   * @param barno 待匹配条码
   * @param p     前缀
   * @return 是否匹配
   */
  private boolean matchPrefix(String barno, String p) {
    // A null prefix matches any barcode. An empty prefix also matches, because the loop below then
    // runs zero times.
    if (p == null || p.length() < 0) {
      return true;
    }
    char b, f;

    if (barno.length() < p.length()) {
      return false;
    }

    int len = p.length();
    for (int i = 0; i < len; i++) {
      b = barno.charAt(i);
      f = p.charAt(i);
      // A '*' in the prefix matches any one character. For example, "A*3" matches "AB3..." and
      // "AX3..." but not "AB4...".
      if (f != '*' && f != b) {
        return false;
      }
    }
    return true;
  }

  /**
   * 按条码结构列表转换条码
   *
   * @param vt    转换方法列表
   * @param barno 待转换条码
   * @return 转换的结果
   */
  private String translateBar(List<BarcodeStruct> vt, String barno) {
    if (barno == null) {
      return null;
    }
    String stmp = barno;
    try {
      int l, prefixlen, len;
      BarcodeStruct bs;

      len = stmp.length();

      // Rules are tried in list order, and the first one that fits the length and prefix wins. If
      // none fits, the barcode is returned unchanged.
      for (l = 0; l < vt.size(); l++) {
        bs = vt.get(l);

        if (len == bs.getTotalLength()) {
          // 总长度符合

          prefixlen = 0;
          if (bs.getPrefix() != null) {
            prefixlen = bs.getPrefix().length();
          }

          if (prefixlen > 0) {
            if (stmp.length() < prefixlen) {
              continue;
            }
            if (!matchPrefix(stmp, bs.getPrefix())) {
              continue;
            }
            // Worked example: a rule with total length 10, prefix "AB", checkCode 1, addBefore "X"
            // and transformLetter 1 turns "AB12345678" into "12345678", then "1234567", then
            // "X1234567", then upper-cases it.
            stmp = stmp.substring(prefixlen, stmp.length());
          }
          // 去校验位
          if (bs.getCheckCode() == 1) {
            stmp = stmp.substring(0, stmp.length() - 1); // 去掉最后一位
          }
          // 前缀
          if (bs.getAddBefore() != null && bs.getAddBefore().length() > 0) {
            stmp = bs.getAddBefore() + stmp;
          }

          // 大小写
          if (bs.getTransformLetter() == 1) {
            // transformLetter 1 upper-cases and returns at once, -1 lower-cases, and any other
            // value leaves the case unchanged.
            stmp = stmp.toUpperCase();
            return stmp;
          }
          if (bs.getTransformLetter() == -1) {
            stmp = stmp.toLowerCase();
          }
          return stmp;
        }
      }
    } catch (Exception e) {
      // On any exception the original barcode is returned. For example, dropping a check digit
      // from an empty remainder makes substring throw.
      stmp = barno;
      log.error("条码转换失败，条码：" + barno, e);
    }
    return stmp;
  }

  @Override
  public String convertReaderBarcode(String barcode) {
    // The one-argument forms pass a null libcode to the mapper; the two-argument forms pass the
    // given library code.
    List<BarcodeStruct> barcodeStructList = barcodeStructMapper.getBarcodeStructList(2, null);
    return translateBar(barcodeStructList, barcode);
  }

  @Override
  public String convertReaderBarcode(String barcode, String libcode) {
    List<BarcodeStruct> barcodeStructList = barcodeStructMapper.getBarcodeStructList(2, libcode);
    return translateBar(barcodeStructList, barcode);
  }

  @Override
  public String convertBookBarcode(String barcode) {
    List<BarcodeStruct> barcodeStructList = barcodeStructMapper.getBarcodeStructList(1, null);
    return translateBar(barcodeStructList, barcode);
  }

  @Override
  public String convertBookBarcode(String barcode, String libcode) {
    List<BarcodeStruct> barcodeStructList = barcodeStructMapper.getBarcodeStructList(1, libcode);
    return translateBar(barcodeStructList, barcode);
  }

  @Override
  public boolean useBarcodeRule() {
    Integer useOrNot = barcodeStructMapper.useBarcodeRule();
    // A null setting counts as off, and only the value 1 turns barcode rules on.
    if (useOrNot != null) {
      return useOrNot.equals(1);
    }
    return false;
  }

}
