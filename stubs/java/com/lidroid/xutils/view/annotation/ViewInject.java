// Stand-in for xUtils 2's @ViewInject: marks a field that ViewUtils.inject fills with the view of
// the given id (looked up inside the view parentId when that is not 0).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();

	int parentId() default 0;
}
