/*
 * Holds one Task, created with the source, which its holder completes.
 */
package tasks;

public final class TaskCompletionSource {
    public final Task task = new Task();
}
