package com.mobile.common.db;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于拼查询条件sql
 */
@Deprecated
public class SQLBuffer {

	
	/**
	 * Each SQLBuffer keeps its own list, which toString reads without draining.
	 */
	public LinkedList<String[]> linklist = new LinkedList<String[]>();
	
	public  SQLBuffer(){}

	public  SQLBuffer(String startSql){
		if(StringUtils.isBlank(startSql)){
			return;
		}
		String[] fieldop = new String[]{"$start",startSql.trim()};
		linklist.add(fieldop);
	}
	
	/**
	 * 追加查询语句
	 * $str代表追加普通查询语句
	 * @param str
	 * @return
	 */
	public SQLBuffer append(String str){
		
		if(StringUtils.isBlank(str)){
			return this;
		}
		String[] fieldop = new String[]{"$str",str.trim()};
		linklist.add(fieldop);
		return this;
		
	}
	
	/**
	 * 追加字段
	 * @param field
	 * @return
	 */
	public SQLBuffer appendEqual(String field){
		
		// Stored as (field, operator) and rendered by toString as "field = :field".
		String[] fieldop = new String[]{field,"="};
		linklist.add(fieldop);
		return this;
	}
	 
	/**
	 * 模糊查询
	 * @param field
	 * @return
	 */
	public SQLBuffer appendLike(String field){
		 
		 String[] fieldop = new String[]{field,"like"};
		 linklist.add(fieldop);
		 return this;
	 }
	
	/**
	 * 大于查询
	 * @param field
	 * @return
	 */
	public SQLBuffer appendGreater(String field){
		
		String[] fieldop = new String[]{field,">"};
		linklist.add(fieldop);
		return this;
	}
	
	/**
	 * 大于等于查询
	 * @param field
	 * @return
	 */
	public SQLBuffer appendGreaterOrEqual(String field){
	
		String[] fieldop = new String[]{field,">="};
		linklist.add(fieldop);
		return this;
	}
	
	/**
	 * 小于查询
	 * @param field
	 * @return
	 */
	public SQLBuffer appendLess(String field){
		String[] fieldop = new String[]{field,"<"};
		linklist.add(fieldop);
		return this;
	}
	
	/**
	 * 小于等于查询
	 * @param field
	 * @return
	 */
	public SQLBuffer appendLessOrEqual(String field){
		
		String[] fieldop = new String[]{field,"<="};
		linklist.add(fieldop);
		return this;
	
	}
	
	/**
	 * 拼装预先准备好的查询语句 
	 * 
<xmp>  
  String xx = new SQLBuffer("select * from test_table where field1 like '%:field1%'")
		.appendPreparedSql("($miniCategoryIds)")
		.appendPreparedSql(" and (quantity is null or quantity = '' or quantity >= :request_quantity)")
		.appendPreparedSql(" and (limit_number is null or limit_number = '' or limit_number >= :request_quantity)")
		.appendPreparedSql("($effectDateSql)").toString();
</xmp>
	 * 
	 * @param preparedSql
	 * @return
	 */
	public SQLBuffer appendPreparedSql(String preparedSql){
		// Unlike append, blank text is kept here, and null fails at trim().
		String[] preparedSqls = new String[]{"$prepare",preparedSql.trim()};
		linklist.add(preparedSqls);
		return this;
	
	}

	@Override
	public String toString(){
		
		StringBuffer sql = new StringBuffer("");
		// Entries are read in order and left in the list, so toString can be called again.
		for(String[] fields : linklist){
				String field = fields[0];
				String value = fields[1];
				
				// Marker entries hold raw text in the second slot and are emitted as is.
				if( "$str".equals(field) || "$prepare".equals(field) || "$start".equals(field)){
					sql.append(" "+value);
				}
				
				String realfield = "";
				// The table prefix is dropped, so "a.field2" becomes "field2"; a leading dot
				// (index 0) keeps the whole name.
				if(field.indexOf(".")>0){
					realfield = field.substring(field.indexOf(".")+1);
				}else{
					realfield = field;
				}
				
				if( "=".equals(value) ||
						">".equals(value) ||
								">=".equals(value) ||
										"<".equals(value) ||
												"<=".equals(value) ||
														"like".equals(value)){
					// Field entries become a named parameter, e.g. appendGreater("a.field3") gives
					// " field3 > :field3".
					sql.append(" "+realfield+" "+value+" :"+realfield);
				}
		}
		// Everything is lowercased, including literal text and parameter names.
		return sql.toString().toLowerCase();
	}
	
	public static void main(String arg[]){
		
		SQLBuffer xx = new SQLBuffer("select * from test_table a where ");

		xx.appendEqual("field1")
			.append("and (")
			.appendEqual("a.field2")
			.append("or")
			.appendGreater("a.field3")
			.append(")");
		
		System.out.println(xx.toString());
		
	}
	
	
}
