/*
 * Holds one collection entry: a collect string, a library room string and an int count, which
 * reads 0 rather than null when never set. toString prints all three fields and quotes the two
 * strings, so a null string shows as 'null'.
 */
package com.bravetor.opac.domain.shelfno;

public class CollectionInfoBean {

    private String collect;
    private String libRoom;
    private int count;

    public String getCollect() {
        return collect;
    }
    public void setCollect(String collect) {
        this.collect = collect;
    }
    public String getLibRoom() {
        return libRoom;
    }
    public void setLibRoom(String libRoom) {
        this.libRoom = libRoom;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    @Override
    public String toString() {
        return "CollectionInfoBean{" +
                "collect='" + collect + '\'' +
                ", libRoom='" + libRoom + '\'' +
                ", count=" + count +
                '}';
    }
}
