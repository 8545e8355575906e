// Stand-in for the ixvito host framework (host of 005_pay): date formats for SQL date grouping.
package cn.ixvito.jdbc.entity;

public enum DateFormatType {
    ShortDate("YYYY-MM-DD"), LongDate("YYYY-MM-DD HH24:MI:SS");

    public final String pattern;

    DateFormatType(String pattern) { this.pattern = pattern; }
}
