// Stand-in for the ixvito host framework (host of 005_pay): the sort order of a query.
package cn.ixvito.jdbc.entity;

public class QueryOrder {
    private final String column;
    private final boolean desc;

    public QueryOrder(String column) { this(column, false); }

    public QueryOrder(String column, boolean desc) {
        if (!column.matches("[A-Za-z_][A-Za-z0-9_.]*")) throw new IllegalArgumentException("bad order column " + column);
        this.column = column;
        this.desc = desc;
    }

    public String toSql() { return " order by " + column + (desc ? " desc" : ""); }
}
