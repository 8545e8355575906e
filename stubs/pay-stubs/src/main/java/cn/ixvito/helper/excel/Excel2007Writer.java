// Stand-in for the ixvito host framework (host of 005_pay): .xlsx download (Apache POI).
package cn.ixvito.helper.excel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import javax.servlet.http.HttpServletResponse;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Excel2007Writer {

    /** Column titles in order, each with its width in characters. */
    public static Map<String, Integer> createTitleMap(String title, int width) {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put(title, width);
        return map;
    }

    public static void downloadAsExcel(HttpServletResponse response, String fileName, List<List<Object>> values, Map<String, Integer> titleMap) {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            Row head = sheet.createRow(0);
            int c = 0;
            for (Map.Entry<String, Integer> e : titleMap.entrySet()) {
                sheet.setColumnWidth(c, e.getValue() * 256);
                head.createCell(c++).setCellValue(e.getKey());
            }
            int r = 1;
            for (List<Object> line : values) {
                Row row = sheet.createRow(r++);
                for (int i = 0; i < line.size(); i++) {
                    Object v = line.get(i);
                    if (v instanceof Number) row.createCell(i).setCellValue(((Number) v).doubleValue());
                    else row.createCell(i).setCellValue(v == null ? "" : v.toString());
                }
            }
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            book.write(response.getOutputStream());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
