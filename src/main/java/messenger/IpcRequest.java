/*
 * Pairs a request Bundle with its own completion source, whose task receives the reply or failure.
 */
package messenger;

import android.os.Bundle;

import tasks.TaskCompletionSource;

public final class IpcRequest {
    public final Bundle data;
    public final TaskCompletionSource completionSource = new TaskCompletionSource();

    public IpcRequest(Bundle data) {
        this.data = data;
    }
}
