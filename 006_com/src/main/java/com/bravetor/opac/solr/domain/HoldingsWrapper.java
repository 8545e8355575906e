/*
 * Summarizes a list of holdings. Construction at once collapses per-holding fields into
 * distinct-value sets, tracks the earliest and latest non-null regdate and indate, and sums
 * totalLoanNum, totalResNum and totalRenewNum. When a set ends up with exactly one value, the
 * matching ...All field takes that value; otherwise it stays "n". setInLibCurlocalSet should be
 * called before resetCurlocalSetForJudgeExpressLoanable, because with no allowed set every
 * non-null location is rejected. The reset then rebuilds curlocalSet and curlibSet from only the
 * holdings that judgeCanNotUseCurlocalForLoanable accepts.
 */
package com.bravetor.opac.solr.domain;

import com.bravetor.opac.solr.utils.IndexDocumentUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HoldingsWrapper implements Serializable {
    private static final long serialVersionUID = 3624199955659757337L;
    /**
     * The list is not copied, and the reset walks it again, so later changes to it show up there
     * but not in the sets built at construction.
     */
    private List<Holding> holdings;
    /**
     * Each set is filled at construction. A null state, cirtype, callno, orglib or orglocal is
     * kept as a set member, while a null curlib, curlocal or regno is skipped.
     */
    private HashSet<Integer> stateSet = new HashSet<Integer>();
    private HashSet<String> cirtypeSet = new HashSet<String>();
    private HashSet<String> callnoSet = new HashSet<String>();
    private HashSet<String> orglibSet = new HashSet<String>();
    private HashSet<String> orglocalSet = new HashSet<String>();
    private HashSet<String> curlibSet = new HashSet<String>();
    private HashSet<String> curlocalSet = new HashSet<String>();
    private HashSet<String> regnoSet = new HashSet<String>();

    /**
     * Stays null until setInLibCurlocalSet is called; judgeCanNotUseCurlocalForLoanable looks up
     * trimmed locations in it.
     */
    private HashSet<String> inLibCurlocalSet;

    /**
     * "n" is the marker left when the matching set holds zero values or more than one.
     */
    private String stateAll = "n";
    private String cirtypeAll = "n";
    private String curlocalAll = "n";
    private String orglocalAll = "n";

    /**
     * The list must be non-null, since deleteRepeatedItems iterates it right away. Instance
     * initializers run before this body, including those for the dates and totals declared further
     * down, so those start at null and 0.
     */
    public HoldingsWrapper(List<Holding> holdings) {
        this.holdings = holdings;

        deleteRepeatedItems();
    }

    /**
     * Can be called again, but the sets keep their earlier members and the totals are added onto
     * their current values rather than reset.
     */
    public void deleteRepeatedItems() {
        for (Holding h : holdings) {
            stateSet.add(h.getState());
            cirtypeSet.add(h.getCirtype());
            callnoSet.add(h.getCallno());
            orglibSet.add(h.getOrglib());
            orglocalSet.add(h.getOrglocal());
            if (h.getCurlib() != null) {
                curlibSet.add(h.getCurlib());
            }

            if (h.getCurlocal() != null) {
                curlocalSet.add(h.getCurlocal());
            }
            if (h.getRegno() != null) {
                // Registration numbers are lowercased, so "AB1" and "ab1" count as one member.
                regnoSet.add(h.getRegno().toLowerCase());
            }
            // Seeds from the first non-null date, then keeps the larger millisecond value;
            // regdates at 100 and 300 ms leave 300. Holdings without a date are ignored, so if
            // every date is null the field stays null.
            if (latestRegDate == null && h.getRegdate() != null) {
                latestRegDate = h.getRegdate();
            }
            if (latestRegDate != null && h.getRegdate() != null
                    && latestRegDate.getTime() < h.getRegdate().getTime()) {
                latestRegDate = h.getRegdate();
            }
            if (latestInDate == null && h.getIndate() != null) {
                latestInDate = h.getIndate();
            }
            if (latestInDate != null && h.getIndate() != null
                    && latestInDate.getTime() < h.getIndate().getTime()) {
                latestInDate = h.getIndate();
            }
            // Mirrors the latest-date tracking with the comparison reversed, keeping the smallest
            // time.
            if (oldestRegDate == null && h.getRegdate() != null) {
                oldestRegDate = h.getRegdate();
            }
            if (oldestRegDate != null && h.getRegdate() != null
                    && oldestRegDate.getTime() > h.getRegdate().getTime()) {
                oldestRegDate = h.getRegdate();
            }
            if (oldestInDate == null && h.getIndate() != null) {
                oldestInDate = h.getIndate();
            }
            if (oldestInDate != null && h.getIndate() != null
                    && oldestInDate.getTime() > h.getIndate().getTime()) {
                oldestInDate = h.getIndate();
            }
            // Null counts are skipped rather than unboxed; an int sum above Integer.MAX_VALUE
            // wraps to a negative value.
            if (h.getTotalLoanNum() != null) {
                totalLoanNum += h.getTotalLoanNum();
            }
            if (h.getTotalResNum() != null) {
                totalResNum += h.getTotalResNum();
            }
            if (h.getTotalRenewNum() != null) {
                totalRenewNum += h.getTotalRenewNum();
            }
        }

        // Only a single distinct value is published: states {2} give stateAll "2", while states
        // {2, 3} leave "n". A lone null state becomes the text "null" through String.valueOf.
        if (stateSet.size() == 1) {
            Integer i = stateSet.iterator().next();
            // 只有一种状态值, 强转为string类型 ，便于进行可借状态的比较。
            stateAll = String.valueOf(i);
        }
        // A lone null cirtype or orglocal is copied into the field as null, replacing "n".
        if (cirtypeSet.size() == 1) {
            cirtypeAll = cirtypeSet.iterator().next();
        }
        if (curlocalSet.size() == 1) {
            curlocalAll = curlocalSet.iterator().next();
        }
        if (orglocalSet.size() == 1) {
            orglocalAll = orglocalSet.iterator().next();
        }
    }

    /**
     * 进行快递可借判断时把curlocalSet进行重置
     */
    public void resetCurlocalSetForJudgeExpressLoanable(Map<String, String> optionsMap) {
        // With no map nothing is cleared; otherwise the map is only checked for null and never
        // read.
        if (optionsMap == null) {
            return;
        }
        // Both sets are rebuilt together so curlib values stay paired with accepted curlocal
        // values; curlocalAll is not recomputed here.
        curlocalSet.clear();
        curlibSet.clear();
        for (Holding h : holdings) {
            // With inLibCurlocalSet {"A"}, curlocal "A " is kept (trimmed for the lookup, added
            // untrimmed) and "B" is dropped. A null curlocal is accepted, so null can enter both
            // sets here.
            if (!judgeCanNotUseCurlocalForLoanable(h.getCurlocal(), optionsMap)) {
                curlocalSet.add(h.getCurlocal());
                curlibSet.add(h.getCurlib());
            }
        }
    }

    /**
     * Returns true when the location must not be used: the allowed set is null or empty, or the
     * trimmed location is not in it. A null map or a null curlocal yields false, meaning usable.
     */
    public boolean judgeCanNotUseCurlocalForLoanable(String curlocal, Map<String, String> optionsMap) {
        // 只跟配置的馆藏地进行比较

        if (optionsMap == null || curlocal == null) {
            return false;
        }

        // No configured locations means no location qualifies.
        if (inLibCurlocalSet == null || inLibCurlocalSet.size() == 0) {
            return true;
        }

        // 不在可借馆藏地集合中

        if (!inLibCurlocalSet.contains(curlocal.trim())) {
            return true;
        } else {
            return false;
        }

    }

    public String getStateAll() {
        return stateAll;
    }

    public void setStateAll(String stateAll) {
        this.stateAll = stateAll;
    }

    public String getCirtypeAll() {
        return cirtypeAll;
    }

    public void setCirtypeAll(String cirtypeAll) {
        this.cirtypeAll = cirtypeAll;
    }

    public String getCurlocalAll() {
        return curlocalAll;
    }

    public void setCurlocalAll(String curlocalAll) {
        this.curlocalAll = curlocalAll;
    }

    public String getOrglocalAll() {
        return orglocalAll;
    }

    public void setOrglocalAll(String orglocalAll) {
        this.orglocalAll = orglocalAll;
    }

    /**
     * Public, and also reachable through accessors; filled by deleteRepeatedItems and null until
     * some holding supplies a date.
     */
    public Date latestRegDate = null;
    public Date latestInDate = null;
    public Date oldestRegDate = null;
    public Date oldestInDate = null;

    /**
     * Sums of the non-null per-holding counts.
     */
    public int totalLoanNum = 0;
    public int totalResNum = 0;
    public int totalRenewNum = 0;

    public Date getLatestRegDate() {
        return latestRegDate;
    }

    public void setLatestRegDate(Date latestRegDate) {
        this.latestRegDate = latestRegDate;
    }

    public Date getLatestInDate() {
        return latestInDate;
    }

    public void setLatestInDate(Date latestInDate) {
        this.latestInDate = latestInDate;
    }

    public Date getOldestRegDate() {
        return oldestRegDate;
    }

    public void setOldestRegDate(Date oldestRegDate) {
        this.oldestRegDate = oldestRegDate;
    }

    public Date getOldestInDate() {
        return oldestInDate;
    }

    public void setOldestInDate(Date oldestInDate) {
        this.oldestInDate = oldestInDate;
    }

    public int getTotalLoanNum() {
        return totalLoanNum;
    }

    public void setTotalLoanNum(int totalLoanNum) {
        this.totalLoanNum = totalLoanNum;
    }

    public int getTotalResNum() {
        return totalResNum;
    }

    public void setTotalResNum(int totalResNum) {
        this.totalResNum = totalResNum;
    }

    public int getTotalRenewNum() {
        return totalRenewNum;
    }

    public void setTotalRenewNum(int totalRenewNum) {
        this.totalRenewNum = totalRenewNum;
    }

    public List<Holding> getHoldings() {
        return holdings;
    }

    public void setHoldings(List<Holding> holdings) {
        this.holdings = holdings;
    }

    /**
     * The set getters return the instances held here, not copies, so callers' changes alter this
     * wrapper.
     */
    public HashSet<Integer> getStateSet() {
        return stateSet;
    }

    public void setStateSet(HashSet<Integer> stateSet) {
        this.stateSet = stateSet;
    }

    public HashSet<String> getCirtypeSet() {
        return cirtypeSet;
    }

    public void setCirtypeSet(HashSet<String> cirtypeSet) {
        this.cirtypeSet = cirtypeSet;
    }

    public HashSet<String> getCallnoSet() {
        return callnoSet;
    }

    public void setCallnoSet(HashSet<String> callnoSet) {
        this.callnoSet = callnoSet;
    }

    public HashSet<String> getOrglibSet() {
        return orglibSet;
    }

    public void setOrglibSet(HashSet<String> orglibSet) {
        this.orglibSet = orglibSet;
    }

    public HashSet<String> getOrglocalSet() {
        return orglocalSet;
    }

    public void setOrglocalSet(HashSet<String> orglocalSet) {
        this.orglocalSet = orglocalSet;
    }

    public HashSet<String> getCurlibSet() {
        return curlibSet;
    }

    public void setCurlibSet(HashSet<String> curlibSet) {
        this.curlibSet = curlibSet;
    }

    public HashSet<String> getCurlocalSet() {
        return curlocalSet;
    }

    public void setCurlocalSet(HashSet<String> curlocalSet) {
        this.curlocalSet = curlocalSet;
    }

    public HashSet<String> getRegnoSet() {
        return regnoSet;
    }

    public void setRegnoSet(HashSet<String> regnoSet) {
        this.regnoSet = regnoSet;
    }

    public Set<String> getInLibCurlocalSet() {
        return inLibCurlocalSet;
    }

    /**
     * Takes a HashSet while the getter exposes Set. Setting it does not rebuild curlocalSet; that
     * needs the reset call.
     */
    public void setInLibCurlocalSet(HashSet<String> inLibCurlocalSet) {
        this.inLibCurlocalSet = inLibCurlocalSet;
    }

    /**
     * Demo: prints a HashSet in its unspecified iteration order, then the array from
     * IndexDocumentUtils.setToArray called with UPPERCASE and a "-" argument, then a plain toArray
     * copy.
     */
    public static void main(String[] args) {
        HashSet<String> set = new HashSet<>();

        set.add("tes-t");
        set.add("this is a string");
        set.add("Test");
        set.add("test for cur");

        for (String s : set) {
            System.out.println(s);
        }
        String[] ss = IndexDocumentUtils.setToArray(set, Constants.LowerOrUpperCase.UPPERCASE, new String[]{"-"});
        for (String s : ss) {
            System.out.println(s);
        }
        String[] array = set.toArray(new String[set.size()]);

        for (String a : array) {
            System.out.println("a: " + a);
        }
    }
}
