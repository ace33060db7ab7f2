/*
 * Routes IPC requests through one lazily created, process-wide client that holds the application
 * context and a single-thread scheduler. Send hands each request to the current RequestQueue,
 * swaps in a fresh queue when it refuses, and returns the request's task.
 */
package messenger;

import tasks.Task;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import util.NamedThreadFactory;

public final class MessengerIpcClient {
    public static MessengerIpcClient instance;
    public final Context context;
    public final ScheduledExecutorService scheduler;
    public int nextId = 1;
    public RequestQueue queue = new RequestQueue(this);

    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.scheduler = scheduledExecutorService;
        // Keeping the application context stops the long-lived singleton from holding onto a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            // One pooled thread runs scheduled work one task at a time, and the unconfigurable
            // wrapper stops callers from reconfiguring the pool.
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

    /**
     * Enqueueing and queue replacement both happen under the instance lock, so concurrent callers
     * cannot each create a new queue.
     */
    public final synchronized Task send(IpcRequest ipcRequest) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(ipcRequest.toString()));
        }
        // The current queue no longer accepts requests; start a new one.
        if (!this.queue.enqueue(ipcRequest)) {
            this.queue = new RequestQueue(this);
            this.queue.enqueue(ipcRequest);
        }
        return ipcRequest.completionSource.task;
    }
}
