// Stand-in for the selvirel.thread pool library: the priority of a pool.
package selvirel.thread;

public enum ThreadPriority {
    IMMEDIATE, NORMAL, LOW
}
