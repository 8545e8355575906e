/*
 * Holds one MARC field, decoded from the text Marc2 cuts out of a record. A field whose third char
 * is CONSTANTS.IS1 is common: its first two chars become the indicator and initField splits the
 * rest into MarcSub objects. Any other field is fixed and keeps its raw text in fldcontent. flag
 * records the choice, and isFixField, toString, toPlainString, dump and getSize all branch on it.
 */
package com.bravetor.MarcUtil;

import java.util.Vector;

public class MarcField {
    // 固定字段或普通字段
    private int flag;
    // 域标记
    public String fldid;
    // 指示符
    String indicator;
    // 域标记出现的次数
    int order;

    /**
     * MarcSub objects in field order; left empty for fixed fields.
     */
    private Vector _v;
    // 固定字段的内容
    String fldcontent;
    /**
     * Charset used to turn the field text into bytes when splitting subfields.
     */
    private String encoding;

    public String getFldcontent() {
        return fldcontent;
    }

    public String getFldid() {
        return fldid;
    }

    public String getIndicator() {
        return indicator;
    }

    /**
     * Same as the four-argument constructor but leaves order at 0.
     */
    public MarcField(String id, String field, String encode) throws Exception {
        encoding = encode;
        fldid = id;
        order = 0;
        _v = new Vector();

        // 指示符之后紧跟子域分隔符的为普通字段，否则为固定字段
        if (field.length() > 3 && field.charAt(2) == (char)CONSTANTS.IS1) {
            initField(field);
            indicator = field.substring(0, 2);
            flag = CONSTANTS.COMMON_FIELD;
        } else {
            fldcontent = field;
            flag = CONSTANTS.FIXED_FIELD;
        }
    }

    public MarcField(String id, String field, String encode, int order) throws Exception {
        encoding = encode;
        fldid = id;
        this.order = order;
        _v = new Vector();

        // More than three chars leaves room for an indicator pair, a delimiter and a subfield id.
        if (field.length() > 3 && field.charAt(2) == (char)CONSTANTS.IS1) {
            initField(field);
            indicator = field.substring(0, 2);
            flag = CONSTANTS.COMMON_FIELD;
        } else {
            fldcontent = field;
            flag = CONSTANTS.FIXED_FIELD;
        }
    }

    /**
     * Walks the field's bytes up to the first CONSTANTS.IS2. At each IS1 the next byte is the
     * subfield id, and the content runs to the next IS1 or IS2.
     */
    private int initField(String field) throws Exception {
        byte[] FldBuf = field.getBytes(encoding);
        // 查找子域标记的位置
        int i;
        for (i = 0; i < FldBuf.length && FldBuf[i] != CONSTANTS.IS2; i++) {
            if (FldBuf[i] == CONSTANTS.IS1) {
                i++;
                // 子域标识
                byte subfld_id = FldBuf[i];
                // 内容开始的位置
                i++;
                // i stays at the content start, so the outer loop resumes scanning from there and
                // stops at the next IS1.
                int offset = i;

                // 查找子域标记结束的位置
                int j;
                for (j = i; j < FldBuf.length && FldBuf[j] != CONSTANTS.IS1 && FldBuf[j] != CONSTANTS.IS2; j++) {
                    ;
                }

                // 内容的长度
                int len = j - offset;

                // 查找子域标记出现的次数
                int order = 0;
                // i:当前子域标记的index
                for (j = 0; j < i; j++) {
                    // subfield_id#n == ID => order++
                    if (FldBuf[j] == CONSTANTS.IS1 && FldBuf[j + 1] == subfld_id) {
                        // i is already past the current id, so the current subfield counts itself:
                        // a second subfield with id a gets order 2.
                        order++;
                    }
                }

                // 内容
                String sub = new String(FldBuf, offset, len, encoding);
                MarcSub ms = new MarcSub((char)subfld_id, sub, order);
                _v.add(ms);
            }
        }
        return 0;
    }

    public void dump() {
        if (!isFixField()) {
            for (int i = 0; i < _v.size(); i++) {
                MarcSub ms = (MarcSub)_v.get(i);
                System.out.println(new StringBuffer(String.valueOf(fldid)).append("(").append(indicator).append(")").append("$").append(ms.id).append(ms.sub).toString());
            }
        } else {
            System.out.println(new StringBuffer(String.valueOf(fldid)).append("").append(fldcontent).toString());
        }
    }

    // retrieve subfield by given ID
    public Object[] subs(char subid) {
        // Returns the subfields with this id in field order; an unmatched id gives an empty array.
        Vector v = new Vector();
        for (int i = 0; i < _v.size(); i++) {
            MarcSub ms = (MarcSub)_v.get(i);
            if (subid == ms.id) {
                v.add(ms);
            }
        }
        return v.toArray();
    }

    /**
     * Common fields are rebuilt as the indicator, then IS1, id and text for each subfield, then
     * one IS2; fixed fields return their stored text as is.
     */
    public String toString() {
        if (isFixField()) {
            return fldcontent;
        }

        StringBuffer b = new StringBuffer();
        b.append(indicator);
        for (int i = 0; i < _v.size(); i++) {
            MarcSub ms = (MarcSub)_v.get(i);
            b.append((char)CONSTANTS.IS1);
            b.append(ms.id);
            b.append(ms.sub);
        }
        b.append((char)CONSTANTS.IS2);

        return new String(b);
    }

    // 不要子域ID
    public String toPlainString() {
        if (isFixField()) {
            return fldcontent;
        }

        // Each subfield text is preceded by one space, and the indicator is dropped.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < _v.size(); i++) {
            MarcSub ms = (MarcSub)_v.get(i);
            b.append(' ');
            b.append(ms.sub);
        }

        return new String(b);
    }

    /**
     * Fixed fields count as 1; common fields count their subfields, which can be 0.
     */
    public int getSize() {
        if (isFixField()) {
            return 1;
        }

        return _v.size();
    }

    public MarcSub[] getMarcSubs() {
        MarcSub[] m = new MarcSub[0];
        m = (MarcSub[])_v.toArray(m);
        return m;
    }

    public boolean isFixField() {
        if (flag == CONSTANTS.FIXED_FIELD) {
            return true;
        } else {
            return false;
        }
    }

    public int getOrder() {
        return order;
    }
}
