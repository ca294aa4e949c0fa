package com.elvatra.jaltarix.http;

/**
 * Result of a factory call: onSuccess with the parsed data, onFinished after every outcome.
 */
public interface XCallback<T> {

    /**
     * May not be called at all, so put cleanup in onFinished.
     */
    void onSuccess(T result);

    void onFinished();
}
