// Stand-in for the ixvito host framework (host of 005_pay): one page of query rows with the total count.
package cn.ixvito.jdbc.entity;

import java.util.List;
import java.util.Map;

public class Pager {
    private final long total;
    private final List<Map<String, Object>> rows;

    public Pager(long total, List<Map<String, Object>> rows) { this.total = total; this.rows = rows; }

    public long getTotal() { return total; }

    public List<Map<String, Object>> getRows() { return rows; }
}
