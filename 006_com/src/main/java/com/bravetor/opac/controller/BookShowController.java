/*
 * Builds shelf display pages and shelf QR-code links by running SQL directly through JdbcTemplate
 * against the HOLDING, BIBLIOS and HOLD_SHELF_INFO tables. A single base query groups holdings per
 * bibliographic record on a shelf. The "newest" and "top-borrowed" lists are built by rewriting
 * that query's text, so both depend on its exact "like ?" fragment and its column names. The QR
 * endpoint turns either a Chinese shelf name, looked up in HOLD_SHELF_INFO, or a numeric shelf
 * number into a link based on a configured option.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BookShowController {
	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	private SystemOptionService systemOptionService;
	/**
	 * Lists distinct, non-null shelf numbers of at most four characters.
	 */
	private static final String getShelies = "select distinct SHELFNO from HOLDING where SHELFNO is not null and length(SHELFNO)<=4";
	/**
	 * Returns one row per record and shelf display name. The other columns are collapsed with max,
	 * and loan counts are summed with nulls counted as 0. The single "like ?" is both the bind
	 * point and the text that the other queries search for and replace.
	 */
	private static final String getBibliosListByShelfno = "select a.BOOKRECNO,max(b.AUTHOR) AUTHOR,max(a.CALLNO) CALLNO,to_char(max(a.REGDATE),'yyyy-mm-dd') createtime,max(b.isbn) isbn,max(a.BARCODE) barcode,max(a.SHELFNO) SHELFNO,sum(nvl(a.TOTALLOANNUM,0)) TOTALLOANNUM,max(b.TITLE) title,s.SZCASENOTRANS from HOLDING a join BIBLIOS b on a.BOOKRECNO=b.BOOKRECNO join HOLD_SHELF_INFO s on a.SHELFNO=s.SZBOOKCASENO where a.SHELFNO like ? group by a.BOOKRECNO,s.SZCASENOTRANS";

	/**
	 * shelfno defaults to "E21". rdid is only passed through to the view.
	 */
	@RequestMapping(value = "/bookshow/list")
	public String list(ModelMap model,  @RequestParam(required = false, defaultValue = "E21")String shelfno, String rdid) {
		List<Map<String, Object>> bibliosList = this.getBibliosListByShelfno(shelfno);
		List<Map<String, Object>> bibliosListNums = this.getBibliosListByShelfnoOrderByBorrowNum(shelfno);
		List<Map<String, Object>> bibliosListNewest = this.getBibliosListByShelfnoNewest(shelfno);

		model.put("bibliosList", bibliosList);
		model.put("bibliosListNewest", bibliosListNewest);
		model.put("bibliosListNums", bibliosListNums);
		model.put("shelfno", shelfno);
		model.put("rdid", rdid);
		return "bookshowList";
	}

	@RequestMapping(value = "/bookshow/subscribe")
	@ResponseBody
	public String subscribe(String shelfno) {
		return "";
	}

	@RequestMapping(value = "/bookshow/shelies")
	public String getShelise(ModelMap model) {
		List<String> shelies = getShelies();
		model.put("shelies", shelies);
		return "shelies";
	}
	
	private List<Map<String, Object>> getBibliosListByShelfno(String shelfno) {
		// Matches the shelf number anywhere, so "E21" binds as "%E21%".
		return jdbcTemplate.queryForList(getBibliosListByShelfno, new Object[] { "%" + shelfno + "%" });
	}
	
	private List<String> getShelies() {
		return jdbcTemplate.queryForList(getShelies, String.class);
	}
	
	public static void main(String[] args) {
		System.out.println("test");
	}
	
	private List<Map<String, Object>> getBibliosListByShelfnoNewest(
			String shelfno) {
		// Adds a filter on registration within the last 30 days by replacing the text "like ?".
		// This list binds a prefix pattern ("E21%"), while the other two lists use a contains
		// pattern.
		String sql = getBibliosListByShelfno.replace("like ?", "like ? "
				+ " and a.REGDATE>=sysdate-30 ");
		return jdbcTemplate.queryForList(sql,
				new Object[] { shelfno + "%" });
	}
	
	private List<Map<String, Object>> getBibliosListByShelfnoOrderByBorrowNum(
			String shelfno) {
		// ROWNUM is assigned in the inner query's order, which sorts by loan count before the
		// ten rows are taken.
		String sql = "select * from( select ROWNUM rn,c.* from("
				+ getBibliosListByShelfno
				+ " order by TOTALLOANNUM desc)c) d where rn<=10 order by d.TOTALLOANNUM desc";
		// Binds the same contains pattern as the full list.
		return jdbcTemplate.queryForList(sql,new Object[] { "%" + shelfno + "%" });
	}

	@RequestMapping("/bookshow/getStringOfQRCode")
	@ResponseBody 
	public Map<String,Object> getStringOfQRCode(String shelfNoOrShelfName){
		Map<String,Object> map=new HashMap<String, Object>();
		// A null or empty argument returns success=false without reading any option.
		if(shelfNoOrShelfName!=null && !shelfNoOrShelfName.equals("")){
			String qRcodeLink = "";
			String weiXinShelfNoQRcode = systemOptionService.getOptionValue("weiXinShelfNoQRcode");
			// The Chinese test runs first, so input that mixes Chinese characters and digits is
			// treated as a shelf name.
			if(isChinese(shelfNoOrShelfName)){//中文
				shelfNoOrShelfName=getShelfNoFromChiness(shelfNoOrShelfName);
				if(shelfNoOrShelfName==null){
					map.put("success",false);
					map.put("msg", "失败生成二维码字符串！");
					map.put("qRcodeLink", null);
					return map;
				}
				// Shelf numbers are cut to at most nine characters.
				shelfNoOrShelfName=shelfNoOrShelfName.substring(0, Math.min(9, shelfNoOrShelfName.length()));
				// The Chinese branch joins the option value and the shelf number with "&shelfno=".
				qRcodeLink = weiXinShelfNoQRcode  + "&shelfno=" + shelfNoOrShelfName;
				map.put("msg", "成功生成二维码字符串(中文)！");
				map.put("success", true);
				map.put("qRcodeLink", qRcodeLink);
			}else if(isDigit(shelfNoOrShelfName)){//数字
				// Numeric input is also cut to nine characters; "1234567890" becomes "123456789".
				// This branch joins with "?shelfno=".
				if(shelfNoOrShelfName.length()>9){
					shelfNoOrShelfName=shelfNoOrShelfName.substring(0, 9);
				}
				qRcodeLink = weiXinShelfNoQRcode  + "?shelfno=" + shelfNoOrShelfName;
				map.put("success", true);
				map.put("msg", "成功生成二维码字符串(数字)！");
				map.put("qRcodeLink", qRcodeLink);
			}else{
				map.put("success",false);
				map.put("msg", "请求参数不合法！");
				map.put("qRcodeLink", null);
			}
		}else{
			map.put("success",false);
			map.put("msg", "失败生成二维码字符串！");
			map.put("qRcodeLink", null);
		}
		return map;
	}
	
	private String getShelfNoFromChiness(String shelfName) {
		// The first shelf whose name starts with the input is used. Null is returned when no
		// shelf matches.
		String sql = "select SZBOOKCASENO from HOLD_SHELF_INFO where SZCASENOTRANS like ? and rownum=1";
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and the
			// catch turns that into null.
			return    jdbcTemplate.queryForObject(sql, String.class,
					new Object[] { shelfName + "%" });
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	/**
	 * Returns true when at least one character falls in U+4E00..U+9FA5, not only when every
	 * character does. For example, "A区" gives true.
	 */
	private boolean isChinese(String str) {  
		  
        String regEx = "[\u4e00-\u9fa5]";  
  
        Pattern pat = Pattern.compile(regEx);  
  
        Matcher matcher = pat.matcher(str);  
  
        boolean flg = false;  
  
        if (matcher.find())  
  
            flg = true;  
  
        return flg;  
  
    }  

	/**
	 * Returns true when at least one ASCII digit appears anywhere. For example, "E21" counts as
	 * numeric.
	 */
	private boolean isDigit(String str) {

		String regEx = "[0-9]";

		Pattern pat = Pattern.compile(regEx);

		Matcher matcher = pat.matcher(str);

		boolean flg = false;

		if (matcher.find())

			flg = true;

		return flg;

	}

}
