/*
 * Maps a single character to a short string from the PinyinTables lookup tables, and from it to
 * one initial character. getPinyinInitial passes the character as a one-character string to
 * lookupPinyin. lookupPinyin rejects code points outside rangeStart..rangeEnd, then scans
 * RANGE_TABLE for the segment that contains the character. It then binary-searches that segment's
 * table for a row keyed by the code point. Every miss ends as the digit '0'.
 */
package com.heytap.pinyin;

/**
 * 汉字转拼音首字母
 */
public final class PinyinConverter {

	/**
	 * Inclusive bounds of the code points that can be looked up at all; anything outside them,
	 * such as 'A' (65), gets EMPTY_RESULT before any table is touched.
	 */
	static int rangeStart = 12295;
	static int rangeEnd = 63865;

    /**
     * 支持的语言跳过下列的字符
     */
	static String skipChar = "";

    /**
     * 识别不了
     */
	static Object[] EMPTY_RESULT = new Object[] {-1, null, null};

	/**
	 * Row i holds the inclusive [low, high] code-point bounds of segment i. The scan below takes
	 * the first row that contains the character, and its index selects the PinyinSegment table
	 * with the same number.
	 */
	static int[][] RANGE_TABLE = PinyinTables.ranges();

	/**
	 * Returns the second element of the matching row as a string. It returns null when the input
	 * is empty, the character is out of range, no segment or row matches, or an exception is
	 * thrown.
	 */
	private static String lookupPinyin(String paramString)
	{
		String result = null;
		try {
			// The do-while(false) runs once, and each break jumps straight to the return, leaving
			// result null.
			do {
				if ((!android.text.TextUtils.isEmpty(paramString)) && (paramString.length() > 0))
				{
					// Only the first character is examined; the rest of the string is ignored.
					String t1 = paramString.substring(0, 1);
					Object[] array;

					if(skipChar.equals(t1)) {
						break;
					}
					char c = t1.charAt(0);

					if ((c >= rangeStart) && (c <= rangeEnd)) {
						// index stays -1 when no row of RANGE_TABLE contains the character, which
						// sends it to the default case below.
						int index = -1;
						int i = 0;
						for (i = 0; i < RANGE_TABLE.length; i++) {
							int[] arrayOfInt = RANGE_TABLE[i];
							if ((c >= arrayOfInt[0]) && (c <= arrayOfInt[1])) {
								index = i;
								break;
							}
						}

						// Indexes 0 to 50 each select the segment table with the same number.
						// Index -1, or any index above 50 if RANGE_TABLE has more rows, gets
						// EMPTY_RESULT.
						switch (index)
						{
							default:
								array = EMPTY_RESULT;

								break;
							case 0:

								array = binarySearch(c, PinyinTables.PinyinSegment0.table);
								break;
							case 1:
								array = binarySearch(c, PinyinTables.PinyinSegment1.table);
								break;
							case 2:
								array = binarySearch(c, PinyinTables.PinyinSegment2.table);

								break;
							case 3:
								array = binarySearch(c, PinyinTables.PinyinSegment3.table);

								break;
							case 4:
								array = binarySearch(c, PinyinTables.PinyinSegment4.table);
								break;
							case 5:
								array = binarySearch(c, PinyinTables.PinyinSegment5.table);
								break;
							case 6:
								array = binarySearch(c, PinyinTables.PinyinSegment6.table);
								break;
							case 7:
								array = binarySearch(c, PinyinTables.PinyinSegment7.table);
								break;
							case 8:
								array = binarySearch(c, PinyinTables.PinyinSegment8.table);
								break;
							case 9:
								array = binarySearch(c, PinyinTables.PinyinSegment9.table);
								break;
							case 10:
								array = binarySearch(c, PinyinTables.PinyinSegment10.table);
								break;
							case 11:
								array = binarySearch(c, PinyinTables.PinyinSegment11.table);
								break;
							case 12:
								array = binarySearch(c, PinyinTables.PinyinSegment12.table);
								break;
							case 13:
								array = binarySearch(c, PinyinTables.PinyinSegment13.table);
								break;
							case 14:
								array = binarySearch(c, PinyinTables.PinyinSegment14.table);
								break;
							case 15:
								array = binarySearch(c, PinyinTables.PinyinSegment15.table);
								break;
							case 16:
								array = binarySearch(c, PinyinTables.PinyinSegment16.table);
								break;
							case 17:
								array = binarySearch(c, PinyinTables.PinyinSegment17.table);
								break;
							case 18:
								array = binarySearch(c, PinyinTables.PinyinSegment18.table);
								break;
							case 19:
								array = binarySearch(c, PinyinTables.PinyinSegment19.table);
								break;
							case 20:
								array = binarySearch(c, PinyinTables.PinyinSegment20.table);
								break;
							case 21:
								array = binarySearch(c, PinyinTables.PinyinSegment21.table);
								break;
							case 22:
								array = binarySearch(c, PinyinTables.PinyinSegment22.table);
								break;
							case 23:
								array = binarySearch(c, PinyinTables.PinyinSegment23.table);
								break;
							case 24:
								array = binarySearch(c, PinyinTables.PinyinSegment24.table);
								break;
							case 25:
								array = binarySearch(c, PinyinTables.PinyinSegment25.table);
								break;
							case 26:
								array = binarySearch(c, PinyinTables.PinyinSegment26.table);
								break;
							case 27:
								array = binarySearch(c, PinyinTables.PinyinSegment27.table);
								break;
							case 28:
								array = binarySearch(c, PinyinTables.PinyinSegment28.table);
								break;
							case 29:
								array = binarySearch(c, PinyinTables.PinyinSegment29.table);
								break;
							case 30:
								array = binarySearch(c, PinyinTables.PinyinSegment30.table);
								break;
							case 31:
								array = binarySearch(c, PinyinTables.PinyinSegment31.table);
								break;
							case 32:
								array = binarySearch(c, PinyinTables.PinyinSegment32.table);
								break;
							case 33:
								array = binarySearch(c, PinyinTables.PinyinSegment33.table);
								break;
							case 34:
								array = binarySearch(c, PinyinTables.PinyinSegment34.table);
								break;
							case 35:
								array = binarySearch(c, PinyinTables.PinyinSegment35.table);
								break;
							case 36:
								array = binarySearch(c, PinyinTables.PinyinSegment36.table);
								break;
							case 37:
								array = binarySearch(c, PinyinTables.PinyinSegment37.table);
								break;
							case 38:
								array = binarySearch(c, PinyinTables.PinyinSegment38.table);
								break;
							case 39:
								array = binarySearch(c, PinyinTables.PinyinSegment39.table);
								break;
							case 40:
								array = binarySearch(c, PinyinTables.PinyinSegment40.table);
								break;
							case 41:
								array = binarySearch(c, PinyinTables.PinyinSegment41.table);
								break;
							case 42:
								array = binarySearch(c, PinyinTables.PinyinSegment42.table);
								break;
							case 43:
								array = binarySearch(c, PinyinTables.PinyinSegment43.table);
								break;
							case 44:
								array = binarySearch(c, PinyinTables.PinyinSegment44.table);
								break;
							case 45:
								array = binarySearch(c, PinyinTables.PinyinSegment45.table);
								break;
							case 46:
								array = binarySearch(c, PinyinTables.PinyinSegment46.table);
								break;
							case 47:
								array = binarySearch(c, PinyinTables.PinyinSegment47.table);
								break;
							case 48:
								array = binarySearch(c, PinyinTables.PinyinSegment48.table);
								break;
							case 49:
								array = binarySearch(c, PinyinTables.PinyinSegment49.table);
								break;
							case 50:
								array = binarySearch(c, PinyinTables.PinyinSegment50.table);
								break;
						}
					} else {
						array = EMPTY_RESULT;
					}

					// This is an identity comparison: on a miss, binarySearch returns the
					// EMPTY_RESULT object itself, so == detects it.
					if (array == EMPTY_RESULT) {
						break;
					}

					result = "" + array[1];
				}
			} while (false);
		}
		catch (Exception localException) {
			localException.printStackTrace();
		}

		return result;
	}


	/**
	 * Returns the first character of lookupPinyin's result, or the digit '0' when that result is
	 * null or empty. For example, 'A' (65) is below rangeStart, so the result is '0'.
	 */
	public static char getPinyinInitial(char paramChar)
	{
		char result = 0;
		String str = lookupPinyin(String.valueOf(paramChar));
		if ((!android.text.TextUtils.isEmpty(str)) && (str.length() > 0)) {
			result = str.charAt(0);
		} else {
			result = '0';
		}
		return result;
	}


	/**
	 * Binary search over rows sorted ascending by the Integer in element 0. It returns the row
	 * whose key equals key, or EMPTY_RESULT. If a table is not sorted, rows that exist can be
	 * missed.
	 */
	private static Object[] binarySearch(int key, Object[][] paramArrayOfObject)
	{
		Object[] result;
		int mid;
		int min;
		int max;
		min = 0;

		result = EMPTY_RESULT;

		for (max = paramArrayOfObject.length - 1; min <= max; ) {
			// This parses as (min + max) >> 1 because + binds tighter than >>. For example, min 0
			// and max 4 give mid 2; if key is below row 2's key, max becomes 1 and the next mid is
			// 0.
			mid = min + max >> 1;
			Object[] o = paramArrayOfObject[mid];
			// The cast expects element 0 to be an Integer. Any other type throws
			// ClassCastException, which lookupPinyin catches and turns into a null result.
			int oKey = (Integer)o[0];
			if (key == oKey)
			{
				result = o;

				break;
			}
			if (key < oKey) {
				max = mid - 1;
			} else {
				min = mid + 1;
			}

		}

		return result;
	}


}
