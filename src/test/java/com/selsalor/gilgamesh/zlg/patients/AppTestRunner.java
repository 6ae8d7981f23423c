package com.selsalor.gilgamesh.zlg.patients;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

/**
 * Runs each test as a fresh start of the app's process: before Robolectric creates the
 * application (BaseApplication, whose onCreate installs the default EventBus and makes requests),
 * the process statics are reset (shared/BUILD.md §7) and a fresh stand-in server is started and
 * set as patients.server; after the test the server stops. Every Robolectric test uses it:
 * {@code @RunWith(AppTestRunner.class)}.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshProcess.class;
    }

    /** Made inside the test's sandbox before the application is created. */
    public static class FreshProcess extends DefaultTestLifecycle {
        public FreshProcess() {
            StandInRule.startFresh();
        }

        @Override
        public void afterTest(Method method) {
            StandInRule.stopCurrent();
            super.afterTest(method);
        }
    }
}
