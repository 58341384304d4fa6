/*
 * Parses the province, city and area list once, in the constructor, into an ordered map from each
 * province to its city rows. getProvinces and getCities then serve that map. The constructor
 * prefers the copied file over the asset, and keeps whatever was read before an I/O error.
 */
package com.priravan.usercenter.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.priravan.usercenter.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据: reads anChina_Province_city_zone, the copy LogoActivity makes of it or else the
 * asset itself. Text: a province per line, followed by its cities, one indented line each with
 * the city and its areas separated by spaces.
 */
public class AddressParser {

	private static final String FILE_NAME = "anChina_Province_city_zone";

	/**
	 * LinkedHashMap keeps the provinces in file order, and the lists keep the cities in file
	 * order.
	 */
	private final Map<String, List<String[]>> provinces = new LinkedHashMap<String, List<String[]>>();

	public AddressParser(Context context) {
		File copy = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ context.getPackageName() + "/" + FILE_NAME);
		try {
			// The file in the data directory wins whenever it exists, and the asset is read only
			// when it is absent.
			InputStream in = copy.exists() ? new FileInputStream(copy)
					: context.getAssets().open(FILE_NAME);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			List<String[]> cities = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so they may stand between provinces.
				if (line.trim().length() == 0) {
					continue;
				}
				// A leading whitespace character marks a city line, which belongs to the last
				// unindented line above it. For example, "广东" followed by "  广州 天河 越秀" gives 广东
				// the row {广州, 天河, 越秀}.
				if (Character.isWhitespace(line.charAt(0))) {
					cities.add(line.trim().split("\\s+"));
				} else {
					cities = new ArrayList<String[]>();
					provinces.put(line.trim(), cities);
				}
			}
			reader.close();
		} catch (IOException e) {
			Logger.e("AddressParser", e);
		}
	}

	/** One row per province, column 0 its name; null without data. */
	public String[][] getProvinces() {
		// Null rather than an empty array when nothing was read, so callers can tell missing data
		// apart.
		if (provinces.isEmpty()) {
			return null;
		}
		String[][] rows = new String[provinces.size()][];
		int i = 0;
		for (String name : provinces.keySet()) {
			rows[i++] = new String[] { name };
		}
		return rows;
	}

	/** One row per city of the province: column 0 its name, then its areas. */
	public String[][] getCities(String province) {
		List<String[]> cities = provinces.get(province);
		// An unknown or null province gives an empty array rather than null.
		return cities == null ? new String[0][] : cities.toArray(new String[0][]);
	}
}
