/*
 * Files MarcIndexItem objects under the string marcname followed by booktype, so getParam("x", 2)
 * finds the item added with those values under key "x2". Adding another item with the same pair
 * replaces the first, and an absent pair yields null.
 */
package com.bravetor.opac.solr.domain;

import java.io.Serializable;
import java.util.HashMap;

public class MarcIndexParam implements Serializable {

    private static final long serialVersionUID = -1688606741987950818L;

    private HashMap<String, MarcIndexItem> marcIndexItems = new HashMap<String, MarcIndexItem>();

    public MarcIndexParam() {

    }

    public void addMarcIndexItem(MarcIndexItem item) {
        marcIndexItems.put(item.getMarcname() + item.getBooktype(), item);
    }

    public MarcIndexItem getParam(String marcname, int booktype) {
        return marcIndexItems.get(marcname + booktype);
    }

    public static void main(String[] args) {
    }

}
