/*
 * Parses the fixed 24-character leader of a MARC record into positional fields and derives the
 * record's index and data lengths from it. The constructor fills the fields in order and returns
 * early at the first failed check. right becomes true only when every check passes, so callers
 * must test isRight before relying on the fields or lengths. Fields assigned before a failure stay
 * set.
 */
package com.selledor.utils;

class marcHeader {
    /**
     * Leader length; the constructor rejects any other input length.
     */
    int hdLen = 24;

    int marcLen = 0;
    int idxLen = 0;
    int datLen = 0;
    int datStart = 0;

    boolean right = false;


    String header;            //记录头标,总长度=hLen


    String hLen_5;            // 记录长度字符串,5个字符

    String hStat_1;        // 状态

    String hExe_4;            // 编目描述,共4位
    String hExeType_1;        // 类型,1个字节
    String hExeLevel_1;    // 层级,1个字节
    String hExeClass_1;    // 分类,1个字节
    String hExeUdef_1;    // 自定义,1个字节

    String hIdx_1;            // 指示符

    String hSubfield_1;       // 子字段分隔符

    String hDatStart_5;        // 数据起始地址，共5位

    String hAnnexDef_3;         // 控制字段
    String hAnexUdef_1;      // 自定义, 1个字节
    String hAnexFormat_1;    // 格式, 1个字节
    String hAnexClass_1;     // 分类, 1个字节

    String hAddrStruct_4;      // 地址结构, 4个字节(扩展)

    public marcHeader(String srcHeader) {
        // With the wrong length, every string field stays null, the lengths stay 0 and right stays
        // false.
        if (srcHeader.length() != hdLen)
            return;
        header = srcHeader;
        hLen_5 = header.substring(0, 5);
        // The length and data-start substrings are checked with Common.isDigitS before conversion
        // to Integer.
        if (!Common.isDigitS(hLen_5))
            return;
        hStat_1 = header.substring(5, 6);
        hExe_4 = header.substring(6, 10);
        hExeType_1 = hExe_4.substring(0, 1);
        hExeLevel_1 = hExe_4.substring(1, 2);
        hExeClass_1 = hExe_4.substring(2, 3);
        hExeUdef_1 = hExe_4.substring(3, 4);
        hIdx_1 = header.substring(10, 11);
        hSubfield_1 = header.substring(11, 12);
        hDatStart_5 = header.substring(12, 17);
        if (!Common.isDigitS(hDatStart_5))
            return;
        hAnnexDef_3 = header.substring(17, 20);
        hAnexUdef_1 = hAnnexDef_3.substring(0, 1);
        hAnexFormat_1 = hAnnexDef_3.substring(1, 2);
        hAnexClass_1 = hAnnexDef_3.substring(2, 3);
        hAddrStruct_4 = header.substring(20, 24);


        // 计算marc记录的几个长度
        marcLen = new Integer(hLen_5);
        datStart = new Integer(hDatStart_5);
        // The index occupies the span between the leader and the data start, minus one, e.g. data
        // start 100 gives 100 - 24 - 1 = 75.
        idxLen = (datStart - hdLen - 1);
        if (idxLen < 0)
            return;
        // E.g. record length 500 with idxLen 75 gives 500 - 75 - 24 - 2 = 399; a negative result
        // leaves right false.
        datLen = marcLen - idxLen - hdLen - 2;
        if (datLen < 0)
            return;
        right = true;
    }

    public boolean isRight() {
        return right;
    }

    /**
     * Returns the raw leader, which is null if the length check failed.
     */
    public String getDat() {

        return header;

    }
}
