/* Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks), which no registry serves: only the members this app calls. */
package com.huawei.hmf.tasks;

/**
 * An already finished task: a listener added to it is called at once, on the calling thread, if
 * the outcome matches.
 */
public final class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        // Unlike the HMS task, which calls listeners on the main thread once the task completes,
        // this stub calls them synchronously.
        if (exception == null && listener != null) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null && listener != null) listener.onFailure(exception);
        return this;
    }
}
