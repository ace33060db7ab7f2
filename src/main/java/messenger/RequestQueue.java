/*
 * Sends request bundles to a bound service in the app's own package and matches replies back to
 * their tasks. enqueue gives each request an id from the client's counter and keeps it in requests
 * until a reply with that id arrives. Requests made before the connection wait and are sent
 * together once onServiceConnected supplies the Messenger. A failed bind, failed send or
 * disconnect closes the queue for good and fails every pending task with RemoteException.
 */
package messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;

final class RequestQueue extends Handler implements ServiceConnection {
    final MessengerIpcClient client;
    final HashMap<Integer, IpcRequest> requests = new HashMap<>();
    Messenger messenger;
    boolean closed;

    RequestQueue(MessengerIpcClient client) {
        super(Looper.getMainLooper());
        this.client = client;
    }

    synchronized boolean enqueue(IpcRequest request) {
        if (closed) {
            return false;
        }
        int id = client.nextId++;
        requests.put(id, request);
        if (messenger != null) {
            send(id, request);
        } else if (requests.size() == 1 && !client.context.bindService(new Intent("messenger.REQUEST").setPackage(client.context.getPackageName()), this, Context.BIND_AUTO_CREATE)) {
            onServiceDisconnected(null);
        }
        return true;
    }

    void send(int id, IpcRequest request) {
        Message message = Message.obtain(null, 0, id, 0);
        message.setData(request.data);
        // Replies come back to this handler on the main looper, where handleMessage reads the id
        // from arg1.
        message.replyTo = new Messenger(this);
        client.scheduler.execute(() -> {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                onServiceDisconnected(null);
            }
        });
    }

    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        messenger = new Messenger(binder);
        requests.forEach(this::send);
    }

    public synchronized void handleMessage(Message answer) {
        IpcRequest request = requests.remove(answer.arg1);
        if (request != null) {
            request.completionSource.task.complete(answer.getData());
        }
    }

    public synchronized void onServiceDisconnected(ComponentName name) {
        closed = true;
        requests.values().forEach(request -> request.completionSource.task.completeExceptionally(new RemoteException()));
        requests.clear();
    }
}
