/*
 * A future of Object, completed by request handling with a reply or exception.
 */
package tasks;

import java.util.concurrent.CompletableFuture;

public final class Task extends CompletableFuture<Object> {
}
