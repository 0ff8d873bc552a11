// Stand-in for Fabric API's Event, written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.api.event;

/** Listeners of one kind; {@link #invoker()} calls them all. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return this.invoker;
    }

    public abstract void register(T listener);
}
