/*
 * Decimal arithmetic helpers and an instalment calculator. add2, subtract2, multiply2 and divide2
 * turn each double into a BigDecimal through Double.toString, so add2(0.1, 0.2) gives 0.3 rather
 * than 0.30000000000000004. calculateRepayment chains these helpers to split a price into a down
 * payment and equal periodic instalments, and returns the amounts as two-decimal strings.
 */
package com.example.jindou.citypicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名描述：计算器
 */
public class CalcUtils {

	public static double add2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public static double divide2(double v1, double v2, int scale) {
		// A negative scale prints an error and returns 0.0 without dividing; a zero divisor makes
		// BigDecimal.divide throw ArithmeticException.
		if (scale < 0) {
			System.err.println("除法精度必须大于0!");
			return 0.0;
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	private static String formatMoney(double money){
		// Always at least one integer digit and exactly two decimals, e.g. 70.0 becomes "70.00".
		return new DecimalFormat("############0.00").format(money).toString();
	}
	/**
	 * 计算分期付款各项金额
	 * @param rate 费率
	 * @param period  分期期数
	 * @param serverProportion 服务费比例
	 * @param productPrice 车辆总价
	 */
	public static Map<String, Object> calculateRepayment(double productPrice, double rate, double period, double serverProportion) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2); 
		// Grouping size 0 keeps separators out of the text so Double.parseDouble can read it back,
		// and FLOOR cuts positive amounts down to two decimals.
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR); 
		
		Map<String, Object> result = new HashMap<String, Object>();
		// A price of 0 returns an empty map.
		if(productPrice!=0){
			double payment = Double.parseDouble(df.format(multiply2(productPrice,serverProportion)));//预付款
			double month_rate = divideDefault(multiply2(period,rate),12);
			double product_price_1 = subtract2(productPrice,payment);
			// For example, price 10000, proportion 0.3, rate 0.12, period 12 gives payment 3000,
			// month_rate 12*0.12/12 = 0.12 and remainder 7000. The instalment is
			// (0.12*7000+7000)/12 = 653.333…, floored to 653.33; principal is 583.33, the fee
			// 70.00 and the total 3000+653.33*12 = 10839.96.
			double month_feed = Double.parseDouble(df.format(divideDefault(add2(multiply2(month_rate, product_price_1), product_price_1),period)));//每期还款额[实际每期还款额]
			double principal = Double.parseDouble(df.format(divideDefault(product_price_1,(double)period)));//本金[其实就是每月平均本金]
			double serverFee = Double.parseDouble(df.format(subtract2(month_feed,principal)));//每期服务费
			double total_price = Double.parseDouble(df.format(add2(payment, multiply2(month_feed, period))));//总价
			double fqNum = Double.parseDouble(df.format(multiply2(month_feed,period)));
			
			// The platform fee is 2% of the periodic fee and inveAmt is the rest, so 70.00 splits
			// into 1.40 and 68.60.
			double pltSerFee = Double.parseDouble(df.format(multiply2(serverFee,0.02)));
			double pltSerFee_incl = pltSerFee;
			double inveAmt = Double.parseDouble(df.format(subtract2(serverFee,pltSerFee_incl)));
			
			result.put("payment", formatMoney(payment));
			result.put("monthFeed", formatMoney(month_feed));
			result.put("principal", formatMoney(principal));
			result.put("serverFee", formatMoney(serverFee));
			result.put("totalPrice", formatMoney(total_price));
			result.put("fqNum", formatMoney(fqNum));
			// These four entries echo the inputs as Double objects, unlike the formatted strings
			// above.
			result.put("productPrice", (double)productPrice);
			result.put("rate",rate);
			result.put("term", (double)period);
			result.put("proportion",serverProportion);

			result.put("pltSerFee",formatMoney(pltSerFee));
			result.put("inveAmt",formatMoney(inveAmt));
			
		}
		
		return result;
	}

	public static double subtract2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	public static double multiply2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public static double divideDefault(double v1, double v2) {
		return divide2(v1, v2, 10);
	}
}
