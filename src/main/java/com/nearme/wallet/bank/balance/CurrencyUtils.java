/*
 * Maps a numeric currency code, passed as an object, to a display symbol, a formatted amount and a
 * display name. Each method reads the code the same way. A String is parsed as an int. A parse
 * failure is logged and leaves the code at 0. Any code that no case matches, including 0, gives an
 * empty string.
 */
package com.nearme.wallet.bank.balance;

import com.nearme.common.lib.utils.LogUtil;

import java.math.BigDecimal;

public final class CurrencyUtils {

	/**
	 * Only a String code is parsed here. An Integer or any other type stays at 0, so it returns an
	 * empty symbol, as a null code does.
	 */
	public static String getCurrencySymbol(Object currencyCode) {
		String currencySymbol = "";
		if (null != currencyCode) {
			int code = 0;
			if(currencyCode instanceof String)
				try {
					code = Integer.parseInt(((String) currencyCode));
				} catch (Exception e) {
					LogUtil.e(e);
				}
			switch (code) {
			case 156:
				currencySymbol = "¥";
				break;
			case 157:
				currencySymbol = "$";
			default:
				break;
			}
		}
		return currencySymbol;
	}
	
	/**
	 * Treats amount as minor units with two decimal places. For example, 12350 becomes 123.50,
	 * which is stripped to "123.5", and 10000 becomes 1E+2, which prints as "100". A null code or
	 * null amount returns "".
	 */
	public static String formatAmount(Object currencyCode, Long amount) {
		String amountFormat = "";
		if (null != currencyCode && null != amount) {
			int code = 0;
			if(currencyCode instanceof String)
				try {
					code = Integer.parseInt(((String)currencyCode));
				} catch (Exception e) {
					LogUtil.e(e);
				}
			switch (code) {
			case 156:
				// Divides exactly in decimal and prints in plain form, without exponent notation.
				amountFormat =  BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
				if(amountFormat.contains(".")){
					int index = amountFormat.indexOf(".");
					if(0==index){
						return "";
					}
					String decimal = amountFormat.substring(index+1 );
					if(decimal.equals("0") | decimal.equals("00") | decimal.equals("000"))
						amountFormat = amountFormat.substring(0, index);
				}
				break;
			case 157:
				amountFormat = "$";
				break;
			default:
				break;
			}
		}
		return amountFormat;
	}

	public static String getCurrencyName(Object currencyCode) {
		String currencyName = "";
		if (null != currencyCode) {
			int code = 0;
			// Unlike the other two methods, this one also accepts an Integer code directly,
			// without parsing.
			if(currencyCode instanceof Integer)
				code = (Integer) currencyCode;
			if(currencyCode instanceof String){
				try {
					code = Integer.parseInt((String) currencyCode);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			switch (code) {
			case 156:
				currencyName = "元";
				break;
			case 157:
				currencyName = "美元";
				break;
			default:
				currencyName = "";
			}
		}
		return currencyName;
	}

}
