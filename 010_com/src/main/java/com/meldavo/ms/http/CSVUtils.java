/*
 * Writes a list of row maps to a UTF-8 CSV file and returns that file. The columns come from one
 * ordered map: its values form the header line, and its keys pick the value from each row, so the
 * header and the cells stay in the same order.
 */
package com.meldavo.ms.http;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CSV 文件生成：map 的值为表头，键为每行数据中取值的键
 */
public class CSVUtils {

	/**
	 * Creates outPutPath when it is missing and returns the written file; I/O errors are thrown to
	 * the caller.
	 */
	public static File createCSVFile(List<Map> exportData, LinkedHashMap<String, String> map, String outPutPath, String fileName)
			throws Exception {
		File dir = new File(outPutPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name always gets ".csv" added, and FileOutputStream replaces any existing file of
		// that name.
		File csvFile = new File(dir, fileName + ".csv");
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile), StandardCharsets.UTF_8))) {
			// Header texts are joined as they are, without quoting.
			out.write(String.join(",", map.values()));
			out.newLine();
			for (Map row : exportData) {
				StringBuilder line = new StringBuilder();
				boolean first = true;
				// The keys of a LinkedHashMap come back in the same order as its values, so each
				// cell lines up with its header.
				for (String key : map.keySet()) {
					if (!first) {
						line.append(',');
					}
					first = false;
					Object v = row.get(key);
					// A missing or null value becomes an empty unquoted cell; any other value is
					// quoted with inner quotes doubled, so a"b is written as "a""b".
					line.append(v == null ? "" : "\"" + v.toString().replace("\"", "\"\"") + "\"");
				}
				out.write(line.toString());
				out.newLine();
			}
		}
		return csvFile;
	}
}
