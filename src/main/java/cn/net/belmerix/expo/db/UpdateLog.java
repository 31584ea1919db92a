/*
 * Keeps one shared tally per table of rows added, changed and deleted, so sync code can count as
 * it goes and screens can read a summary. Call clear before a sync, the count methods during it,
 * then getCount, getTotalCout, getLines or toChineseString. Every method that touches the map is
 * synchronized on the single instance, so counting threads and reading threads see consistent
 * numbers.
 */
package cn.net.belmerix.expo.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts, per table, the rows the last sync with the server added, changed and deleted.
 */
public class UpdateLog {

	/**
	 * Made on first use by getInstance and never replaced, so all callers share one tally.
	 */
	private static UpdateLog instance;

	/**
	 * the tables a visitor sees, with their English and Chinese names, in the order they are
	 * listed; only these count in getTotalCout and the texts
	 */
	private static final String[][] SHOWN = { { "exhibitor", "Exhibitors", "展商" },
			{ "product", "Products", "产品" }, { "event", "Events", "会议活动" },
			{ "person", "Speakers", "演讲嘉宾" }, { "message", "News and info", "新闻资讯" },
			{ "map", "Maps", "地图" }, { "treasure", "Treasures", "寻宝" } };

	/**
	 * Indices into each table's int[3]; get always makes arrays of length 3 to match.
	 */
	private static final int ADDED = 0;
	private static final int CHANGED = 1;
	private static final int DELETED = 2;

	/**
	 * table name to {added, changed, deleted}
	 */
	private final Map<String, int[]> counts = new HashMap<String, int[]>();

	private UpdateLog() {
	}

	/**
	 * Synchronized so two threads asking first cannot each make their own instance.
	 */
	public static synchronized UpdateLog getInstance() {
		if (instance == null) {
			instance = new UpdateLog();
		}
		return instance;
	}

	/**
	 * forgets the counts; called when a new sync starts
	 */
	public synchronized void clear() {
		// Drops every table's array, so later counts start from zero again.
		counts.clear();
	}

	/**
	 * Adds one per call, creating the table's array on first use.
	 */
	public synchronized void countAdded(String table) {
		get(table)[ADDED]++;
	}

	public synchronized void countChanged(String table) {
		get(table)[CHANGED]++;
	}

	/**
	 * Adds a whole batch, since one delete can remove several rows; a call with rows 0 still
	 * creates the array.
	 */
	public synchronized void countDeleted(String table, int rows) {
		get(table)[DELETED] += rows;
	}

	/**
	 * rows of this table added, changed or deleted
	 */
	public synchronized int getCount(String table) {
		int[] c = counts.get(table);
		// A table never counted gives 0 instead of failing; e.g. {2, 1, 0} gives 3.
		return c == null ? 0 : c[ADDED] + c[CHANGED] + c[DELETED];
	}

	/**
	 * rows added, changed or deleted in the tables a visitor sees
	 */
	public synchronized int getTotalCout() {
		int total = 0;
		for (String[] shown : SHOWN) {
			// Tables not in SHOWN are counted by the other methods but never enter this total.
			total += getCount(shown[0]);
		}
		return total;
	}

	/**
	 * one line per shown table with changes, e.g. "Exhibitors: 3 new, 1 changed" or
	 * "展商：新增3，更新1"
	 */
	public synchronized List<String> getLines(boolean chinese) {
		List<String> lines = new ArrayList<String>();
		for (String[] shown : SHOWN) {
			int[] c = counts.get(shown[0]);
			// Skips tables never counted and tables whose array exists but sums to 0, e.g. after
			// countDeleted("map", 0).
			if (c == null || getCount(shown[0]) == 0) {
				continue;
			}
			List<String> parts = new ArrayList<String>();
			if (c[ADDED] > 0) {
				parts.add(chinese ? "新增" + c[ADDED] : c[ADDED] + " new");
			}
			if (c[CHANGED] > 0) {
				parts.add(chinese ? "更新" + c[CHANGED] : c[CHANGED] + " changed");
			}
			if (c[DELETED] > 0) {
				parts.add(chinese ? "删除" + c[DELETED] : c[DELETED] + " deleted");
			}
			// For exhibitor with {3, 1, 0} and chinese false this gives "Exhibitors: 3 new, 1
			// changed"; zero parts are left out.
			lines.add(chinese ? shown[2] + "：" + join(parts, "，") : shown[1] + ": "
					+ join(parts, ", "));
		}
		return lines;
	}

	/**
	 * Not synchronized itself, but getLines is, so the lines come from one consistent snapshot;
	 * with no changes it returns a fixed no-updates text, else the lines joined by "；".
	 */
	public String toChineseString() {
		List<String> lines = getLines(true);
		return lines.isEmpty() ? "没有更新" : join(lines, "；");
	}

	/**
	 * Creates the array on first use; callers hold the instance lock, so two counts cannot race to
	 * create it.
	 */
	private int[] get(String table) {
		int[] c = counts.get(table);
		if (c == null) {
			c = new int[3];
			counts.put(table, c);
		}
		return c;
	}

	/**
	 * Puts the separator only between parts, so one part gives no separator and an empty list
	 * gives "".
	 */
	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
