/*
 * Each field is first tested for emptiness: a null or all-space value fails only when it is
 * required. Otherwise the untrimmed value is matched against the pattern chosen by the rule name.
 * fail shows the reason through ToastManager when showTip allows and returns false. The list form
 * checks fields in order and stops at the first failure, so at most one toast appears.
 */
package com.itl.lib.validate;

import android.content.Context;

import com.itl.lib.ui.ToastManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks form input by named rules. A failed check is told with a toast and gives false.
 * <ul>
 * <li>shoujiH_11: a mobile number, 11 digits starting with 1</li>
 * <li>validation: an SMS verification code, 4 to 6 digits</li>
 * <li>loginPwd: a password of 6 to 16 characters without spaces</li>
 * <li>tranAmount: an amount above 0 with at most two decimals</li>
 * <li>idCardNumber: an identity card number, 18 characters (17 digits and a digit or X) or 15 digits</li>
 * <li>email: an e-mail address</li>
 * </ul>
 */
public class FormValidator {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validate(Context context, FormField field) {
		String value = field.value;
		String label = field.label;
		// The trim is used only for this test. The patterns below see the value as typed, so a
		// leading space makes an otherwise valid mobile number fail.
		if (value == null || value.trim().length() == 0) {
			if (field.required) {
				return fail(context, field, "请输入" + label);
			}
			return true;
		}
		String rule = field.rule;
		if ("shoujiH_11".equals(rule)) {
			if (!MOBILE.matcher(value).matches()) {
				return fail(context, field, label + "应为1开头的11位数字");
			}
		} else if ("validation".equals(rule)) {
			if (!SMS_CODE.matcher(value).matches()) {
				return fail(context, field, label + "应为4至6位数字");
			}
		} else if ("loginPwd".equals(rule)) {
			if (!PASSWORD.matcher(value).matches()) {
				return fail(context, field, label + "应为6至16位字符，不含空格");
			}
		} else if ("tranAmount".equals(rule)) {
			// The pattern runs first, so BigDecimal only ever sees digits with an optional point
			// and cannot throw. signum then rejects zero: "0.00" matches the pattern but fails,
			// "12.5" passes and "1.234" fails.
			if (!AMOUNT.matcher(value).matches() || new BigDecimal(value).signum() <= 0) {
				return fail(context, field, label + "应为大于0的金额，最多两位小数");
			}
		} else if ("idCardNumber".equals(rule)) {
			if (!ID_CARD.matcher(value).matches()) {
				return fail(context, field, label + "应为18位（末位可为X）或15位数字");
			}
		} else if ("email".equals(rule)) {
			if (!EMAIL.matcher(value).matches()) {
				return fail(context, field, label + "格式不正确");
			}
		}
		// A rule name that matches none of the branches falls through to here and passes.
		return true;
	}

	/** True when every field passes; stops at the first that fails. */
	public static boolean validate(Context context, List<FormField> fields) {
		for (FormField field : fields) {
			if (!validate(context, field)) {
				return false;
			}
		}
		return true;
	}

	public static boolean validateAll(Context context, List<FormField> fields) {
		return validate(context, fields);
	}

	private static boolean fail(Context context, FormField field, String reason) {
		if (field.showTip) {
			ToastManager.getInstance().show(context, reason);
		}
		return false;
	}
}
