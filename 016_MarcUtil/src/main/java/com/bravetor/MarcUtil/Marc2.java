/*
 * Parses a MARC record string into a list of MarcField objects and can write one back out. The
 * constructor normalizes the 24-char leader. initMarc then encodes the record into bytes with the
 * given charset and reads the leader through Gethead. It walks each 12-byte directory entry, cuts
 * out the field bytes and hands each field to MarcField, which splits the subfields. After
 * construction, the field list is the state that dump, fields, toString, toPlainString, toMarc and
 * getSize read, and errCode tells whether parsing stopped early; Flddir and Puthead read and write
 * the same leader and directory layout.
 */
package com.bravetor.MarcUtil;

import java.text.DecimalFormat;
import java.util.Vector;

/**
* MARC解码类，利用MARC字符串构造MARC对象，然后通过其操作对各Field/Sub进行访问和编辑
* 
* 如果出现 errCode == -3 则说明MARC字符串太短，长度不够
* 
*/

public class Marc2 {
    /**
     * MarcField objects in directory order; it stays empty if the constructor returns on an error
     * before any field is decoded.
     */
    private Vector _v;
    /**
     * 0 after a full parse, -1 when the input is under 24 chars, -2 when the leader fails Gethead,
     * and -3 when a field runs past the end of the bytes.
     */
    private int errCode;
    private String errMsg;

    /**
     * The normalized 24-char leader; toMarc copies it unchanged as the start of its output.
     */
    private String sHead;
    /**
     * Charset name used for every string-to-byte conversion, so directory lengths and offsets are
     * counted in bytes of this charset.
     */
    private String encoding;

    public Marc2(String marc, String encode) throws Exception {
        // initial
        encoding = encode;
        _v = new Vector();

        // check marc
        errCode = 0;
        // Short input returns with errCode -1 and no fields, so getMarcFields then gives an empty
        // array.
        if (marc.length() < 24) {
            System.out.println(new StringBuffer("too short! : ").append(marc).toString());
            errCode = - 1;
            return;
        }
        // Only the leader is normalized, and normalHead keeps its length at 24, so substring(24)
        // still starts at the directory.
        marc = normalHead(marc.substring(0, 24)) + marc.substring(24);
        sHead = marc.substring(0, 24);

        // initial
        initMarc(marc);
    }

    public int getErrorCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    // -1 = error. (length)
    // -2 = error. (dires)
    // -3 = error. (dires < 0)
    // 25 = minimize length of marc record.
    private int Gethead(byte[] recbuf, HEADER header) {
        // Bytes 0-4 give the record length, which is checked against 25 and CONSTANTS.MRECLEN
        // before anything else is read.
        header.reclen = ByteUtil.sh_atoi(recbuf, 0, 5);
        if (header.reclen < 25 || header.reclen > CONSTANTS.MRECLEN) {
            System.out.println(new StringBuffer("error[length]:").append(header.reclen).toString());
            System.out.println(new String(recbuf, 0, 26));
            return - 1;
        }
        // Bytes 12-16 give the base address of the field data, which must lie inside the record
        // length.
        header.dires = ByteUtil.sh_atoi(recbuf, 12, 5);
        if (header.dires < 25 || header.dires >= header.reclen) {
            System.out.println(new StringBuffer("error[dires]:").append(header.dires).toString());
            System.out.println(new String(recbuf, 0, 26));
            return - 2;
        }

        header.status = recbuf[5];
        header.execode.type = recbuf[6];
        header.execode.blevel = recbuf[7];
        header.execode.hlevel = recbuf[8];
        header.execode.resrv1 = recbuf[9];
        header.idlen = recbuf[10];
        header.submlen = recbuf[11];
        // Converts the base address into a count of 12-byte directory entries: 24 leader bytes
        // plus one terminator come first, so a base of 61 gives (61-25)/12 = 3 entries.
        header.dires = (ByteUtil.sh_atoi(recbuf, 12, 5) - 25) / 12;

        header.appdef.clevel = recbuf[17];
        header.appdef.format = recbuf[18];
        header.appdef.mode = recbuf[19];

        header.resrv2 = recbuf[22];
        header.resrv3 = recbuf[23];

        if (header.dires < 0) {
            System.out.println(new StringBuffer("error[dires](2):").append(header.dires).toString());
            System.out.println(new String(recbuf, 0, 26));
            return - 3;
        }

        return 0;
    }

    private int Puthead(byte[] recbuf, HEADER header) {
        // Inverse of Gethead: expects dires to hold the entry count and writes back the base
        // address dires*12+25.
        ByteUtil.sh_retu(recbuf, 0, header.reclen, 5);
        recbuf[5] = header.status;
        recbuf[6] = header.execode.type;
        recbuf[7] = header.execode.blevel;
        recbuf[8] = header.execode.hlevel;
        recbuf[9] = header.execode.resrv1;
        recbuf[10] = header.idlen;
        recbuf[11] = header.submlen;
        ByteUtil.sh_retu(recbuf, 12, header.dires * 12 + 25, 5);

        recbuf[17] = header.appdef.clevel;
        recbuf[18] = header.appdef.format;
        recbuf[19] = header.appdef.mode;

        // Positions 20 and 21 are not taken from header; they are always written as '4' and '5'.
        recbuf[20] = '4';
        recbuf[21] = '5';
        recbuf[22] = header.resrv2;
        recbuf[23] = header.resrv3;

        return 0;
    }

    /**
     * Fills fdec for the n-th directory entry (1-based) of the raw record. On a leader error only
     * curdir is reset, and an n outside 1..entries clears all its fields.
     */
    private FLDDEC Flddir(byte[] RecBuf, FLDDEC fdec, int n) {
        HEADER head = new HEADER();

        fdec.curdir = 0;
        if (Gethead(RecBuf, head) != 0) {
            return fdec;
        }
        fdec.reclen = head.reclen;
        fdec.dires = head.dires;

        // find field
        if (n <= 0 || n > head.dires) {
            fdec.curdir = 0;
            fdec.field = "";
            fdec.offset = 0;
            fdec.len = 0;
            fdec.order = 0;
            return fdec;
        }
        fdec.curdir = n;
        fdec.field = "";
        // Entry n starts at 24+12*(n-1): three tag bytes, then a four-digit length at +3 and a
        // five-digit start at +7.
        fdec.field += (char)RecBuf[12 * (n - 1) + 24];
        fdec.field += (char)RecBuf[12 * (n - 1) + 25];
        fdec.field += (char)RecBuf[12 * (n - 1) + 26];

        // The start is relative to the data base, so for n=2 with start 00015 in a record of 3
        // entries the offset is 15+25+36 = 76.
        fdec.offset = ByteUtil.sh_atoi(RecBuf, 24 + 12 * (n - 1) + 7, 5) + 25 + 12 * head.dires;
        // field length (bas. RecBuf, from Offset TO '\036')
        fdec.len = ByteUtil.sh_atoi(RecBuf, 24 + 12 * (n - 1) + 3, 4);
        // order is one plus the number of earlier entries with the same tag, so the third 200
        // entry gets order 3.
        fdec.order = 1;
        while (--n > 0) {
            String stmp = "";
            stmp += (char)RecBuf[12 * (n - 1) + 24];
            stmp += (char)RecBuf[12 * (n - 1) + 25];
            stmp += (char)RecBuf[12 * (n - 1) + 26];
            if (fdec.field.equals(stmp)) {
                fdec.order++;
            }
        }

        return fdec;
    }

    // 对接口标记、域标记和各个子域进行解码
    private int initMarc(String marc) throws Exception {
        // 转成字节数组
        byte[] RecBuf = marc.getBytes(encoding);
        // All offsets below index this byte array, not the string, so multibyte characters count
        // by their encoded size.
        int length = RecBuf.length;
        HEADER head = new HEADER();

        // initial
        if (Gethead(RecBuf, head) != 0) {
            System.out.println("initMarc error.");
            errCode =  - 2;
            return - 2;
        }
        // Decodes each directory entry in order, repeating the tag, offset and length arithmetic
        // shown in Flddir.
        for (int n = 1; n <= head.dires; n++) {
            // 域标记
            String field = "";
            field += (char)RecBuf[12 * (n - 1) + 24];
            field += (char)RecBuf[12 * (n - 1) + 25];
            field += (char)RecBuf[12 * (n - 1) + 26];

            // 域内容的偏移位置
            int offset = ByteUtil.sh_atoi(RecBuf, 24 + 12 * (n - 1) + 7, 5) + 25 + 12 * head.dires;
            // 域内容的长度(bas. RecBuf, from Offset TO '\036')
            int len = ByteUtil.sh_atoi(RecBuf, 24 + 12 * (n - 1) + 3, 4);
            // 000域的长度要减一
            if (field.equals("000")) {
                len--;
            }
            // A field ending at or past the last byte stops parsing with -3, leaving the fields
            // decoded so far in _v.
            if (offset + len >= length) {
                errCode =  - 3;
                return - 3;
            }
            // The directory length is used as is, so fld includes every byte the entry counts,
            // including its final one.
            String fld = new String(RecBuf, offset, len, encoding);

            // 查找域标记出现的次数
            int order = 1;
            // Scans earlier entries backwards; the first occurrence of a tag gets order 1.
            for (int j = n - 1; j > 0; j--) {
                String stmp = "";
                stmp += (char)RecBuf[12 * (j - 1) + 24];
                stmp += (char)RecBuf[12 * (j - 1) + 25];
                stmp += (char)RecBuf[12 * (j - 1) + 26];
                if (field.equals(stmp)) {
                    order++;
                }
            }

            // 对各个Field进行解码
            MarcField f = new MarcField(field, fld, encoding, order);
            _v.add(f);
        }
        return 0;
    }

    /**
     * Prints each field's tag and serialized form, then the field's own per-subfield or
     * fixed-content lines.
     */
    public void dump() {
        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            System.out.println(new StringBuffer("|").append(mf.fldid).append(" ").append(mf.toString()).toString());
            mf.dump();
        }
    }

    /**
     * Returns the fields with this tag in record order as an Object[] of MarcField; an unmatched
     * tag gives an empty array.
     */
    public Object[] fields(String fldid) {
        Vector v = new Vector();
        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            if (fldid.equals(mf.fldid)) {
                v.add(mf);
            }
        }

        return v.toArray();
    }

    /**
     * Concatenates each field's serialized form, with no leader or directory.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            b.append(mf.toString());
        }
        return new String(b);
    }

    /**
     * Joins field texts with a space after each. It skips the text of tags 100, 105, 005 and 008
     * but still adds their space, then deletes every '-' from the whole result.
     */
    public String toPlainString() {
        StringBuffer b = new StringBuffer();

        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            String fldid = mf.fldid;
            if (fldid.equals("100") || fldid.equals("105") || fldid.equals("005") || fldid.equals("008")) {
                ;
            } else {
                b.append(mf.toPlainString());
            }
            b.append(" ");
        }

        String s = new String(b);
        s = s.replaceAll("-", "");

        return s;
    }

    public String toMarc(String encoding) throws Exception {
        DecimalFormat df4 = new DecimalFormat("0000");
        DecimalFormat df5 = new DecimalFormat("00000");
        StringBuffer directory = new StringBuffer();
        StringBuffer fieldArea = new StringBuffer();
        int offset = 0;

        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            String s = mf.toString();

            // 创建FIELD区域
            fieldArea.append(s);

            // 创建DIRECTORY区域
            int len = s.getBytes(encoding).length;
            directory.append(mf.fldid);
            // Each entry is the tag, a 4-digit byte length and a 5-digit offset from the start of
            // the field data; fields of 10 and 20 bytes give 0010/00000 and 0020/00010.
            directory.append(df4.format(len));
            directory.append(df5.format(offset));

            offset += len;
        }
        StringBuffer b = new StringBuffer();
        // The leader is appended exactly as stored in sHead.
        b.append(sHead);
        b.append(directory);
        b.append('\u001e');
        b.append(fieldArea);
        b.append('\u001f');

        return new String(b);
    }

    // 规范化MARC头标
    private String normalHead(String head) {
        // Keeps digits and letters and turns every other char into a space, one for one, so a '#'
        // or '|' in the leader becomes ' ' and the length is unchanged.
        StringBuffer b = new StringBuffer();

        for (int i = 0, len = head.length(); i < len; i++) {
            char c = head.charAt(i);
            int type = Character.getType(c);

            switch (type) {
                case Character.DECIMAL_DIGIT_NUMBER:
                case Character.UPPERCASE_LETTER:
                case Character.LOWERCASE_LETTER:
                    b.append(c);
                    break;
                default:
                    // 非字母数字则填空格
                    b.append(' ');
                    break;
            }
        }

        return new String(b);
    }

    /**
     * Counts 1 for each fixed field plus the number of subfields in each common field.
     */
    public int getSize() {
        int size = 0;

        for (int i = 0; i < _v.size(); i++) {
            MarcField mf = (MarcField)_v.get(i);
            size += mf.getSize();
        }

        return size;
    }

    /**
     * Returns a new typed array of the fields in record order.
     */
    public MarcField[] getMarcFields() {
        MarcField[] m = new MarcField[0];
        m = (MarcField[])_v.toArray(m);
        return m;
    }
    
    /**
     * Parses an empty record with an empty charset name and dumps its fields; the short input sets
     * errCode -1, so the loop prints nothing.
     */
    public static void main(String[] args) throws Exception {
        String marc = "";
        Marc2 m = new Marc2(marc, "");
        MarcField[] mf = m.getMarcFields();
        for(int i = 0; i < mf.length; i++) {
            MarcField f = mf[i];
            f.dump();
        }
    }

}
