// Stand-in for the Play services Task, under its shrunk name: a task that is already complete.
package c.b.a.b.g;

import android.app.Activity;

public class h<T> {
    private final T result;
    private final Exception failure;

    /** A successful task when failure is null, a failed one otherwise. */
    public h(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Whether the task succeeded. */
    public boolean p() {
        return failure == null;
    }

    /** The result; a failed task throws its failure wrapped. */
    public T l() {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }

    /** The failure, or null. */
    public Exception k() {
        return failure;
    }

    /** The result, or the failure itself when it is of the given type. */
    public <X extends Throwable> T m(Class<X> type) throws X {
        if (type.isInstance(failure)) {
            throw type.cast(failure);
        }
        return l();
    }

    /** Adds a success listener; the task is complete, so it runs now if the task succeeded. */
    public h<T> f(f<? super T> listener) {
        if (p()) {
            listener.c(result);
        }
        return this;
    }

    /** Adds a completion listener; the task is complete, so it runs now. */
    public h<T> b(Activity activity, d_2<T> listener) {
        listener.a(this);
        return this;
    }
}
