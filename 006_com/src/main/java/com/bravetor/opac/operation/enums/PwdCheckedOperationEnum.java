/*
 * Implements password rules as enum constants, each overriding op with one test on the trimmed
 * password plus optional context from the map (rdid, rdCertify, glc, readerInfoDao). Callers pick
 * a constant and call op; the constants share no state apart from the static logger. Constants 1
 * to 8 and 10 return true when the password is acceptable under their rule, while 9 returns true
 * only when the whole password is a number and 11 only when the reader's last recorded password
 * change falls within six months. Rules 6 to 8 return true, allowing the password, when the value
 * they compare against is missing or too short.
 */
package com.bravetor.opac.operation.enums;

import com.bravetor.opac.dao.ReaderInfoDao;
import com.bravetor.opac.domain.LogVendor;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PwdCheckedOperationEnum implements IPwdCheckedOperation {
    /**
     * 密码长度校验（8到32位）
     */
    PWD_CHECKED_OPERATION_1 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            // trimToEmpty turns null into an empty string and drops outer whitespace, so null
            // fails and "  abc12345  " counts as 8 characters.
            pwd = StringUtils.trimToEmpty(pwd);
            // Bounds are inclusive: lengths 8 and 32 pass, 7 and 33 fail.
            if(pwd.length() < 8 || pwd.length() > 32){
                result = false;
            }
            return result;
        }
    },

    /**
     * 包含大写字母校验
     */
    PWD_CHECKED_OPERATION_2 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = false;
            pwd = StringUtils.trimToEmpty(pwd);
            // Pattern.matches must match the whole string, so the surrounding .* let a single
            // ASCII capital anywhere pass; capitals outside A-Z do not count.
            if(Pattern.matches(".*[A-Z].*", pwd)){
                result = true;
            }
            return result;
        }
    },
    /**
     * 包含小写字母校验
     */
    PWD_CHECKED_OPERATION_3 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = false;
            pwd = StringUtils.trimToEmpty(pwd);
            // Passes when at least one ASCII lowercase letter appears anywhere; an empty password
            // fails.
            if(Pattern.matches(".*[a-z].*", pwd)){
                result = true;
            }
            return result;
        }
    },
    /**
     * 包含数字校验
     */
    PWD_CHECKED_OPERATION_4 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = false;
            pwd = StringUtils.trimToEmpty(pwd);
            // Passes on any ASCII digit anywhere, e.g. "abc1" is true and "abc" is false.
            if(Pattern.matches(".*[0-9].*", pwd)){
                result = true;
            }
            return result;
        }
    },
    /**
     * 包含特殊字符校验
     */
    PWD_CHECKED_OPERATION_5 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = false;
            pwd = StringUtils.trimToEmpty(pwd);
            // The class lists the accepted symbols, with the final - taken literally and \\* an
            // escaped star; a symbol not listed, such as ? or an inner space, does not count.
            if(Pattern.matches(".*[_~!@#$%^&\\*()+.=-].*", pwd)){
                result = true;
            }
            return result;
        }
    },
    /**
     * 密码与读者证号相同校验
     */
    PWD_CHECKED_OPERATION_6 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            pwd = StringUtils.trimToEmpty(pwd);
            String rdid = ""+map.get("rdid");
            // Without a reader id the rule cannot be checked, so the password is allowed and an
            // error is logged.
            if(StringUtils.isBlank(rdid)){
                log.error("{} - {} : {}","密码强度校验","密码和读者证号不能设置相同","身份证为空");
                return result;
            }
            // Exact, case-sensitive match between the reader id and the trimmed password rejects
            // it.
            if(rdid.equals(pwd)){
                result = false;
            }
            return result;
        }
    },
    /**
     * 身份证后六位相同校验
     */
    PWD_CHECKED_OPERATION_7 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            pwd = StringUtils.trimToEmpty(pwd);
            String rdCertify = ""+map.get("rdCertify");
            String glc = ""+map.get("glc");
            // For this one glc value the rule is skipped and the password passes.
            if("EGD020271".equals(glc)){
                return result;
            }
            if(StringUtils.isBlank(rdCertify)){
                log.error("{} - {} : {}","密码强度校验","密码和身份证尾号不能设置相同","身份证为空");
                return result;
            }
            // Fewer than six characters leaves no six-character tail, so the check is skipped
            // instead of letting substring throw.
            if(rdCertify.length()<6){
                log.error("{} - {} : {}","密码强度校验","密码和身份证尾号不能设置相同","身份证长度错误");
                return result;
            }
            // Compares the last six characters, e.g. rdCertify "1234567890" rejects password
            // "567890"; a trailing letter stays part of the tail here.
            if(rdCertify.substring(rdCertify.length()-6).equals(pwd)){
                result = false;
            }
            return result;
        }
    },
    /**
     * 身份证后六位相同校验(带末位字母处理)
     */
    PWD_CHECKED_OPERATION_8 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            pwd = StringUtils.trimToEmpty(pwd);
            String rdCertify = ""+map.get("rdCertify");
            String glc = ""+map.get("glc");
            // Same glc exemption as rule 7.
            if("EGD020271".equals(glc)){
                return result;
            }
            if(StringUtils.isBlank(rdCertify)){
                log.error("{} - {} : {}","密码强度校验","密码和身份证尾号不能设置相同","身份证为空");
                return result;
            }
            // Seven characters are needed because the letter branch drops the last one before
            // taking six.
            if(rdCertify.length()<7){
                log.error("{} - {} : {}","密码强度校验","密码和身份证尾号不能设置相同","身份证长度错误");
                return result;
            }
            String lastWord = rdCertify.substring(rdCertify.length() - 1);
            // A single trailing ASCII letter is skipped: "123456789X" gives "456789", while
            // "1234567890" gives "567890".
            if (lastWord.matches("[a-zA-Z]")){
                //最后一位字母处理
                rdCertify = rdCertify.substring(rdCertify.length()-7,rdCertify.length()-1);
            }else{
                rdCertify = rdCertify.substring(rdCertify.length()-6);
            }
            // Rejects a password equal to that six-character tail, matched case-sensitively.
            if(rdCertify.equals(pwd)){
                result = false;
            }
            return result;
        }
    },
    /**
     * 数字强度校验
     */
    PWD_CHECKED_OPERATION_9 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            pwd = StringUtils.trimToEmpty(pwd);
            // The whole trimmed string must be an optionally signed integer or decimal: "123456"
            // and "-1.5" return true, while "12a4", "1." and "" return false.
            if(!pwd.matches("-?\\d+(\\.\\d+)?")){
                result = false;
            }
            return result;
        }
    },
    /**
     * 连续数字强度校验
     */
    PWD_CHECKED_OPERATION_10 {
        @Override
        public boolean op(String pwd,Map<String,Object> map) {
            boolean result = true;
            pwd = StringUtils.trimToEmpty(pwd);

            // Forbidden runs: three ascending digits (123 to 789), three descending (987 to 210)
            // and a digit repeated three times (111 to 999); "012" and "000" are not in the list.
            String[] arr = new String[]{"123","234","345","456","567","678","789",
                    "987","876","765","654","543","432","321","210",
                    "111","222","333","444","555","666","777","888","999"};
            for(String str : arr){
                // An occurrence anywhere fails the rule, e.g. "ab1234cd" fails on "123"; the first
                // hit ends the scan.
                if(pwd.contains(str)){
                    result = false;
                    break;
                }
            }
            return result;
        }
    },
    /**
     * 最近一次修改密码是否在六个月内
     */
    PWD_CHECKED_OPERATION_11 {
        @Override
        public boolean op(String pwd, Map<String, Object> map) {

            // Starts false, so each early return means no recent change was confirmed.
            boolean result = false;
            pwd = StringUtils.trimToEmpty(pwd);
            // The caller must put a ReaderInfoDao under readerInfoDao; without one the rule
            // returns false, and any other type makes the cast throw ClassCastException.
            Object infoDao = map.get("readerInfoDao");
            if(null == infoDao)
                return result;
            ReaderInfoDao readerInfoDao = (ReaderInfoDao)infoDao;
            String rdid = ""+map.get("rdid");
            if(StringUtils.isBlank(rdid))
                return result;
            // An empty change history returns false.
            List<LogVendor> readerPwdChangeRecord = readerInfoDao.getReaderPwdChangeRecord(rdid);
            if(readerPwdChangeRecord.size() == 0){
                return result;
            }else{
                // The rule treats the last element of the returned list as the most recent change.
                LogVendor lastRecord = readerPwdChangeRecord.get(readerPwdChangeRecord.size()-1);
                // The cut-off is now minus six calendar months; after() is strict, so a change
                // exactly at the cut-off still counts as recent.
                Date date = DateUtils.addMonths(new Date(), -6);
                if(date.after(lastRecord.getRegTime())){
                    return result;
                }
            }
            result = true;
            return result;
        }


    }
    ;
    /**
     * Shared by the constant bodies, which only read it when op runs, after class initialization
     * has set it.
     */
    private static final Logger log= LoggerFactory.getLogger(PwdCheckedOperationEnum.class);

}
