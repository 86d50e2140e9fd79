// Stand-in for the selvirel.thread pool library: a background executor per priority, and execute(work,
// callback) that hands the work's result to the callback on the main thread.
package selvirel.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QTThreadFactory {

    private static final Map<ThreadPriority, ExecutorService> POOLS = new EnumMap<>(ThreadPriority.class);
    private static final QTThreadFactory INSTANCE = new QTThreadFactory(ThreadPriority.NORMAL);
    private final ThreadPriority priority;

    private QTThreadFactory(ThreadPriority priority) {
        this.priority = priority;
    }

    public static QTThreadFactory getInstance() {
        return INSTANCE;
    }

    public static QTThreadFactory create(ThreadPriority priority) {
        return new QTThreadFactory(priority);
    }

    /** The pool of this priority, with execute(Runnable) and submit(work, callback). */
    public static QTThreadFactory getExecutor(ThreadPriority priority) {
        return create(priority);
    }

    private static synchronized ExecutorService pool(ThreadPriority priority) {
        ExecutorService pool = POOLS.get(priority);
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
            POOLS.put(priority, pool);
        }
        return pool;
    }

    public void execute(Runnable runnable) {
        pool(priority).execute(runnable);
    }

    public <T> void execute(Callable<T> work, Handler.Callback callback) {
        Handler main = new Handler(Looper.getMainLooper(), callback);
        pool(priority).execute(() -> {
            T result = null;
            try {
                result = work.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = Message.obtain(main);
            message.obj = result;
            main.sendMessage(message);
        });
    }

    public <T> void submit(Callable<T> work, Handler.Callback callback) {
        execute(work, callback);
    }
}
