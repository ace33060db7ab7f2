/*
 * Creates threads for given runnables, each given the one name passed to the constructor.
 */
package util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
