/*
 * Maps each emoji drawable to its text code in both directions, and offers helpers for pages of
 * emoji and for finding codes in text. A static block fills one DupleHashMap, whose insertion
 * order becomes the order of the image and code lists. Pages of image ids, padded and closed with
 * a delete key, feed a grid. splitCharacter, getMatchCode and isEndWithCode scan strings for the
 * "/:" prefix that every code shares and check the pieces against the table.
 */
package com.telnenor.bluestone.view.styledetail;

import com.telnenor.bluestone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpressUtils
{
	private static final String TAG = ExpressUtils.class.getName();
	/**
	 * Filled once by the static block; every lookup below reads it.
	 */
	private static DupleHashMap<Integer, String> expressMap = new DupleHashMap<Integer, String>();
	static
	{
		// Insertion order here fixes the order of getExpressImgs, getExpressCodes and every page.
		// Several codes hold HTML entities such as &amp; and &gt;, so text must carry that escaped
		// form to match.
		expressMap.put(R.drawable.emo_001, "/:^_^");
		expressMap.put(R.drawable.emo_002, "/:^$^");
		expressMap.put(R.drawable.emo_003, "/:Q");
		expressMap.put(R.drawable.emo_004, "/:815");
		expressMap.put(R.drawable.emo_005, "/:809");
		expressMap.put(R.drawable.emo_006, "/:^O^");
		expressMap.put(R.drawable.emo_007, "/:081");
		expressMap.put(R.drawable.emo_008, "/:087");
		expressMap.put(R.drawable.emo_009, "/:086");
		expressMap.put(R.drawable.emo_010, "/:H");
		expressMap.put(R.drawable.emo_011, "/:012");
		expressMap.put(R.drawable.emo_012, "/:806");
		expressMap.put(R.drawable.emo_013, "/:b");
		expressMap.put(R.drawable.emo_014, "/:^x^");
		expressMap.put(R.drawable.emo_015, "/:814");
		expressMap.put(R.drawable.emo_016, "/:^W^");
		expressMap.put(R.drawable.emo_017, "/:080");
		expressMap.put(R.drawable.emo_018, "/:066");
		expressMap.put(R.drawable.emo_019, "/:807");
		expressMap.put(R.drawable.emo_020, "/:805");
		expressMap.put(R.drawable.emo_021, "/:071");
		expressMap.put(R.drawable.emo_022, "/:072");
		expressMap.put(R.drawable.emo_023, "/:065");
		expressMap.put(R.drawable.emo_024, "/:804");
		expressMap.put(R.drawable.emo_025, "/:813");
		expressMap.put(R.drawable.emo_026, "/:818");
		expressMap.put(R.drawable.emo_027, "/:015");
		expressMap.put(R.drawable.emo_028, "/:084");
		expressMap.put(R.drawable.emo_029, "/:801");
		expressMap.put(R.drawable.emo_030, "/:811");
		expressMap.put(R.drawable.emo_031, "/:?");
		expressMap.put(R.drawable.emo_032, "/:077");
		expressMap.put(R.drawable.emo_033, "/:083");
		expressMap.put(R.drawable.emo_034, "/:817");
		expressMap.put(R.drawable.emo_035, "/:!");
		expressMap.put(R.drawable.emo_036, "/:068");
		expressMap.put(R.drawable.emo_037, "/:079");
		expressMap.put(R.drawable.emo_038, "/:028");
		expressMap.put(R.drawable.emo_039, "/:026");
		expressMap.put(R.drawable.emo_040, "/:007");
		expressMap.put(R.drawable.emo_041, "/:816");
		expressMap.put(R.drawable.emo_042, "/:&#39;&quot;&quot;");
		expressMap.put(R.drawable.emo_043, "/:802");
		expressMap.put(R.drawable.emo_044, "/:027");
		expressMap.put(R.drawable.emo_045, "/:(Zz...)");
		expressMap.put(R.drawable.emo_046, "/:*&amp;*");
		expressMap.put(R.drawable.emo_047, "/:810");
		expressMap.put(R.drawable.emo_048, "/:&gt;_&lt;");
		expressMap.put(R.drawable.emo_049, "/:018");
		expressMap.put(R.drawable.emo_050, "/:&gt;O&lt;");
		expressMap.put(R.drawable.emo_051, "/:020");
		expressMap.put(R.drawable.emo_052, "/:044");
		expressMap.put(R.drawable.emo_053, "/:819");
		expressMap.put(R.drawable.emo_054, "/:085");
		expressMap.put(R.drawable.emo_055, "/:812");
		expressMap.put(R.drawable.emo_056, "/:&quot;");
		expressMap.put(R.drawable.emo_057, "/:&gt;M&lt;");
		expressMap.put(R.drawable.emo_058, "/:&gt;@&lt;");
		expressMap.put(R.drawable.emo_059, "/:076");
		expressMap.put(R.drawable.emo_060, "/:069");
		expressMap.put(R.drawable.emo_061, "/:O");
		expressMap.put(R.drawable.emo_062, "/:067");
		expressMap.put(R.drawable.emo_063, "/:043");
		expressMap.put(R.drawable.emo_064, "/:P");
		expressMap.put(R.drawable.emo_065, "/:808");
		expressMap.put(R.drawable.emo_066, "/:&gt;W&lt;");
		expressMap.put(R.drawable.emo_067, "/:073");
		expressMap.put(R.drawable.emo_068, "/:008");
		expressMap.put(R.drawable.emo_069, "/:803");
		expressMap.put(R.drawable.emo_070, "/:074");
		expressMap.put(R.drawable.emo_071, "/:O=O");
		expressMap.put(R.drawable.emo_072, "/:036");
		expressMap.put(R.drawable.emo_073, "/:039");
		expressMap.put(R.drawable.emo_074, "/:045");
		expressMap.put(R.drawable.emo_075, "/:046");
		expressMap.put(R.drawable.emo_076, "/:048");
		expressMap.put(R.drawable.emo_077, "/:047");
		expressMap.put(R.drawable.emo_078, "/:girl");
		expressMap.put(R.drawable.emo_079, "/:man");
		expressMap.put(R.drawable.emo_080, "/:052");
		expressMap.put(R.drawable.emo_081, "/:(OK)");
		expressMap.put(R.drawable.emo_082, "/:8*8");
		expressMap.put(R.drawable.emo_083, "/:)-(");
		expressMap.put(R.drawable.emo_084, "/:lip");
		expressMap.put(R.drawable.emo_085, "/:-F");
		expressMap.put(R.drawable.emo_086, "/:-W");
		expressMap.put(R.drawable.emo_087, "/:Y");
		expressMap.put(R.drawable.emo_088, "/:qp");
		expressMap.put(R.drawable.emo_089, "/:$");
		expressMap.put(R.drawable.emo_090, "/:%");
		expressMap.put(R.drawable.emo_091, "/:(&amp;)");
		expressMap.put(R.drawable.emo_092, "/:@");
		expressMap.put(R.drawable.emo_093, "/:~B");
		expressMap.put(R.drawable.emo_094, "/:U*U");
		expressMap.put(R.drawable.emo_095, "/:clock");
		expressMap.put(R.drawable.emo_096, "/:R");
		expressMap.put(R.drawable.emo_097, "/:C");
		expressMap.put(R.drawable.emo_098, "/:plane");
		expressMap.put(R.drawable.emo_099, "/:075");
	}

	public static String getExpressCode(int img)
	{
		return expressMap.getByKey(img);
	}

	/**
	 * Matches the code exactly, including its escaped entity form.
	 */
	public static int getExpressImgRes(String code)
	{
		return expressMap.getbyValue(code);
	}

	/**
	 * Returns a fresh copy on each call, in table order.
	 */
	public static List<Integer> getExpressImgs()
	{
		return expressMap.getKeyList();
	}

	/**
	 * Page numbers start at zero. Example with pageSize 20 over 99 images: page 0 gives ids 0 to
	 * 19 plus delete (21 entries); page 4 gives the last 19, one 0 slot and delete (21 entries);
	 * page 5 starts at 100, which is at least 99, so it returns null.
	 */
	public static List<Integer> getExpressImgsByPage(int pageNum, int pageSize)
	{
		List<Integer> retList = null;
		int total = expressMap.getKeyList().size();
		if (pageNum * pageSize >= total)
		{
			return retList;
		}
		// Clamps the end so the last page stops at total.
		int positionEnd = (pageNum * pageSize + pageSize > total) ? total
				: (pageNum * pageSize + pageSize);
		// The sublist is a view over the fresh copy from getKeyList, so the adds below grow that
		// copy and leave the table unchanged.
		retList = expressMap.getKeyList().subList(pageNum * pageSize,
				positionEnd);
		// a short page is padded with empty slots; every page ends with the delete key
		if (retList.size() == pageSize)
		{
			retList.add(R.drawable.delete_emoji);
		} else
		{
			// The 0 slots pad every page to pageSize, so the delete key always lands in the same
			// final cell.
			int fillCount = pageSize - retList.size();
			for (int i = 0; i < fillCount; i++)
			{
				retList.add(0);
			}
			retList.add(R.drawable.delete_emoji);
		}

		return retList;
	}

	public static List<String> getExpressCodes()
	{
		return expressMap.getValueList();
	}

	/**
	 * Cuts the text before every "/:" and keeps the marker with the piece after it. Example:
	 * "ab/:Q/:H" gives ["ab", "/:Q", "/:H"]. Text that starts with "/:" gives a leading empty
	 * string, and text with no marker gives a one-element list of itself. A piece can still carry
	 * text after its code, such as "/:Qxy".
	 */
	public static List<String> splitCharacter(String orignStr)
	{
		List<String> retList = new ArrayList<String>();
		int preIndex = 0;
		// The search resumes two characters on, past the marker just found, so "/:/:" yields ["",
		// "/:", "/:"].
		for (int curIndex = orignStr.indexOf("/:"); curIndex != -1; curIndex = orignStr
				.indexOf("/:", curIndex + 2))
		{
			retList.add(orignStr.substring(preIndex, curIndex));
			preIndex = curIndex;
		}
		retList.add(orignStr.substring(preIndex));
		return retList;
	}

	/**
	 * Returns the first code in table order that occurs anywhere in str, not the one at the
	 * earliest position in str; null when none occurs.
	 */
	public static String getMatchCode(String str)
	{
		String code = null;
		List<String> codes = getExpressCodes();
		for (int i = 0; i < codes.size(); i++)
		{
			if (str.indexOf(codes.get(i)) != -1)
			{
				code = codes.get(i);
				break;
			}
		}
		return code;
	}

	/**
	 * Takes everything from the last "/:" to the end and returns it only if it is exactly a code.
	 * Example: "hi/:Q" gives "/:Q", while "hi/:Qx" and text without "/:" give null.
	 */
	public static String isEndWithCode(String str)
	{
		String codeStr = null;
		int endIndex = str.lastIndexOf("/:");
		if (endIndex != -1)
		{
			codeStr = str.substring(endIndex);
			if (!expressMap.containsValue(codeStr))
			{
				codeStr = null;
			}
		}
		return codeStr;

	}

	/**
	 * One-to-one map that can be searched from either side: each key and each value belongs to at
	 * most one pair, and both lookups share the same Entry. Linked maps keep insertion order for
	 * the list methods.
	 */
	public static class DupleHashMap<K, V>
	{
		private HashMap<K, Entry> keyMap = new LinkedHashMap<K, Entry>();

		private HashMap<V, Entry> valueMap = new LinkedHashMap<V, Entry>();

		public boolean contains(K k)
		{
			return keyMap.containsKey(k);
		}

		public boolean containsValue(V v)
		{
			return valueMap.containsKey(v);
		}

		public List<K> getKeyList()
		{
			List<K> retList = new ArrayList<K>();
			for (K key : keyMap.keySet())
			{
				retList.add(key);
			}
			return retList;
		}

		public List<V> getValueList()
		{
			List<V> retList = new ArrayList<V>();
			for (V key : valueMap.keySet())
			{
				retList.add(key);
			}
			return retList;
		}

		public V getByKey(K k)
		{
			Entry e = keyMap.get(k);
			return e == null ? null : e.getV();
		}

		public K getbyValue(V v)
		{
			Entry e = valueMap.get(v);
			return e == null ? null : e.getK();
		}

		/**
		 * A null key or value is rejected with false. Any pair already holding k or v is removed
		 * from both sides first, so put(1,"a") followed by put(2,"a") leaves only 2 with "a"; a
		 * replaced key moves to the end of the order.
		 */
		public boolean put(K k, V v)
		{
			if ((k == null) || (v == null))
			{
				return false;
			}
			Entry e = new Entry(k, v);

			if (contains(k))
			{
				removeByKey(k);
			}
			if (containsValue(v))
			{
				removeByValue(v);
			}
			keyMap.put(k, e);
			valueMap.put(v, e);
			return true;
		}

		/**
		 * Removes from both maps so the two sides stay in step; returns null when k was absent.
		 */
		private V removeByKey(K k)
		{
			Entry e = keyMap.remove(k);
			if (e == null)
			{
				return null;
			}
			valueMap.remove(e.getV());
			return e.getV();
		}

		private K removeByValue(V v)
		{
			Entry e = valueMap.remove(v);
			if (e == null)
			{
				return null;
			}
			keyMap.remove(e.getK());
			return e.getK();
		}

		/**
		 * Non-static inner class so it can use the enclosing map's K and V types.
		 */
		class Entry
		{
			K key;
			V value;

			public Entry(K key, V value)
			{
				this.key = key;
				this.value = value;
			}

			public K getK()
			{
				return key;
			}

			public void setK(K k)
			{
				this.key = k;
			}

			public V getV()
			{
				return value;
			}

			public void setV(V v)
			{
				this.value = v;
			}

		}
	}

}
