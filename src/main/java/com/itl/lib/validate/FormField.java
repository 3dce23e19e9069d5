/*
 * An immutable input record that FormValidator reads directly from the same package. The shorter
 * constructors set both flags to true.
 */
package com.itl.lib.validate;

/**
 * One input to check: its label (used in the messages), its value and the name of the rule.
 */
public class FormField {

	/**
	 * Inserted into every failure message that FormValidator builds.
	 */
	final String label;

	final String value;

	/**
	 * An unknown or null rule name checks nothing beyond the required test.
	 */
	final String rule;

	/** An empty value fails only when the field is required. */
	final boolean required;

	/** Whether a failure is told with a toast. */
	final boolean showTip;

	public FormField(String label, String value, String rule) {
		this(label, value, rule, true, true);
	}

	public FormField(String label, String value, String rule, boolean required) {
		this(label, value, rule, required, true);
	}

	public FormField(String label, String value, String rule, boolean required, boolean showTip) {
		this.label = label;
		this.value = value;
		this.rule = rule;
		this.required = required;
		this.showTip = showTip;
	}
}
