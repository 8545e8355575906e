/*
 * REST endpoints for browsing payment bills and reporting on completed ones. Listing and lookup go
 * through PayBillDao; a single bill is returned together with a channel-specific detail record
 * chosen by its channel_id. The reports total only bills whose status is 'Complete', either per
 * channel, per pay date or per business type. The per-channel and per-date reports also have
 * download variants that run the same query unpaged and stream the rows to the response as an
 * .xlsx sheet through Excel2007Writer.
 */
package cn.ixvito.pay.control;

import cn.ixvito.application.web.Ajax;
import cn.ixvito.frame.control.FrameControl;
import cn.ixvito.helper.excel.Excel2007Writer;
import cn.ixvito.jdbc.entity.DateFormatType;
import cn.ixvito.pay.constants.PayChannel;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.data.model.PayBillAlipay;
import cn.ixvito.pay.impl.weixin.entity.PayBillWeixin;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayBillControl extends FrameControl {

	@Autowired
	private PayBillDao daoPay;


	@RequestMapping("/pay/bill/page")
	public Ajax page(String query, Integer limit, Integer start, String order, String type) {
		// Paging, free-text query and sort order are all handed to the DAO; getQueryOrder from
		// FrameControl turns the order column and direction into the DAO's ordering.
		return new Ajax(daoPay.pageBill(start, limit, query, getQueryOrder(order, type)));
	}

	@RequestMapping("/pay/bill/find")
	public Ajax find(int bill_id) {

		Map<String, Object> map = new HashMap<>();

		// The bill's channel_id picks the detail entity: WeiXin loads PayBillWeixin and AliPay
		// loads PayBillAlipay, both keyed by the same bill_id. Any other channel puts an explicit
		// null under BillDetail, so the key is always present in the response.
		PayBill bill = daoPay.findByBillId(bill_id);
		map.put("PayBill", bill);

		if (PayChannel.WeiXin.equals(bill.getChannel_id())) {
			map.put("BillDetail", daoPay.find(PayBillWeixin.class, bill.getBill_id()));
		} else if (PayChannel.AliPay.equals(bill.getChannel_id())) {
			map.put("BillDetail", daoPay.find(PayBillAlipay.class, bill.getBill_id()));
		} else {
			map.put("BillDetail", null);
		}
		return new Ajax(map);
	}


	/**
	 * Shared by the JSON report and its download, so both show the same rows: one per channel,
	 * joined to pay_channel_define for the name, counting only 'Complete' bills, with the amount
	 * total and the earliest and latest bill, reply and pay times.
	 */
	private String REPORT_CHANNEL = "select d.channel_id,d.channel_name,sum(bill_amount) bill_amount,max(bill_time) max_bill_time,"
			+ "min(bill_time) min_bill_time, max(reply_time) max_reply_time,min(reply_time) min_reply_time,max(pay_time) max_pay_time,"
			+ "min(pay_time) min_pay_time from pay_bill p,pay_channel_define d where d.channel_id=p.channel_id and bill_status='Complete'"
			+ " group by d.channel_id,d.channel_name";

	@RequestMapping("/pay/bill/report/channel")
	public Ajax reportWithChannel() {

		return new Ajax(daoPay.listMapBySql(REPORT_CHANNEL));
	}


	@RequestMapping("/pay/bill/report/channel/download")
	public void reportWithChannelDownload() {

		List<Map<String, Object>> rows = daoPay.listMapBySql(REPORT_CHANNEL);

		// The title map fixes the column order and widths of the sheet, and the "#" column is 8
		// wide; each row list built below must add its cells in the same order as these titles.
		Map<String, Integer> titleMap = Excel2007Writer.createTitleMap("#", 8);
		titleMap.put("渠道编号", 10);
		titleMap.put("渠道名称", 14);
		titleMap.put("缴费金额", 15);
		titleMap.put("创建订单区间", 40);
		titleMap.put("支付时间区间", 40);

		List<List<Object>> values = new ArrayList<>();

		// Row numbers in the first column start at 1 and follow the query's row order.
		int i = 1;

		for (Map<String, Object> map : rows) {
			List<Object> row = new ArrayList<>();
			row.add(i++);
			row.add(map.get("channel_id"));
			row.add(map.get("channel_name"));

			// The summed amount arrives as whatever numeric type the driver returns, so it is read
			// through toString. It is divided by 100 before formatting, e.g. 12345 becomes 123.45
			// in the JVM default locale's currency style.
			double amount = Double.parseDouble(map.get("bill_amount").toString());
			NumberFormat currency = NumberFormat.getCurrencyInstance();
			row.add(currency.format(amount / 100.0));
			// Each range is built by concatenating the min and max values; a null time prints as
			// the text "null".
			row.add(map.get("min_bill_time") + " - " + map.get("max_bill_time"));
			row.add(map.get("min_pay_time") + " - " + map.get("max_pay_time"));
			values.add(row);
		}
		// The workbook is written straight to the servlet response under this file name, which is
		// why the method returns nothing.
		Excel2007Writer.downloadAsExcel(getResponse(), "缴费订单汇总-按渠道汇总.xlsx", values, titleMap);
	}


	@RequestMapping("/pay/bill/report/date")
	public Ajax reportWithDate(Integer limit, Integer start) {


		// The same formatDate expression appears in select, group by and order by, so the grouping
		// and the ascending order are both by that formatted pay_time; the DAO supplies the
		// database-specific date formatting.
		String sql = new StringBuilder("select ").append(daoPay.formatDate("pay_time", DateFormatType.ShortDate))
				.append(" pay_date,count(1) bill_total,sum(bill_amount) bill_amount from pay_bill p where bill_status='Complete' group by ")
				.append(daoPay.formatDate("pay_time", DateFormatType.ShortDate)).append("  order by ").append(daoPay.formatDate("pay_time", DateFormatType.ShortDate)).toString();

		// Unlike the download, this report is paged with start and limit.
		return new Ajax(daoPay.pageMapBySql(start, limit, sql));
	}

	@RequestMapping("/pay/bill/report/date/download")
	public void reportWithDateDownload() {

		// Same per-date SQL as reportWithDate, but run through listMapBySql without paging, so the
		// sheet holds every date.
		String sql = new StringBuilder("select ").append(daoPay.formatDate("pay_time", DateFormatType.ShortDate))
				.append(" pay_date,count(1) bill_total,sum(bill_amount) bill_amount from pay_bill p where bill_status='Complete' group by ")
				.append(daoPay.formatDate("pay_time", DateFormatType.ShortDate)).append("  order by ").append(daoPay.formatDate("pay_time", DateFormatType.ShortDate)).toString();


		List<Map<String, Object>> rows = daoPay.listMapBySql(sql);

		Map<String, Integer> titleMap = Excel2007Writer.createTitleMap("#", 8);
		titleMap.put("缴费日期", 15);
		titleMap.put("订单笔数", 10);
		titleMap.put("订单总金额", 20);

		List<List<Object>> values = new ArrayList<>();

		int i = 1;

		for (Map<String, Object> map : rows) {
			List<Object> row = new ArrayList<>();
			row.add(i++);
			row.add(map.get("pay_date"));
			row.add(map.get("bill_total"));

			// Same conversion as the channel report: the total is divided by 100 and formatted as
			// currency.
			double amount = Double.parseDouble(map.get("bill_amount").toString());
			NumberFormat currency = NumberFormat.getCurrencyInstance();
			row.add(currency.format(amount / 100.0));
			values.add(row);
		}
		Excel2007Writer.downloadAsExcel(getResponse(), "缴费订单汇总-按日期.xlsx", values, titleMap);
	}
	
	@RequestMapping("/pay/bill/report/batch")
	public Ajax requestWithBatch() {
		// Totals completed bills per BUSINESS_TYPE in one unpaged list.
		String sql = " select BUSINESS_TYPE,sum(bill_amount)  bill_amount from pay_bill p where BILL_STATUS='Complete' group by BUSINESS_TYPE ";
		return new Ajax(daoPay.listMapBySql(sql));
	}

}
