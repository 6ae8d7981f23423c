// Shim: the obfuscated name org.greenrobot.eventbus.j of EventBus's @Subscribe (a = threadMode,
// c = priority). Delivery to these methods goes through the app's SubscriberIndex.
package org.greenrobot.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j {
    ThreadMode a() default ThreadMode.POSTING;

    int c() default 0;
}
