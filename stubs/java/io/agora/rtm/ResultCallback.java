// Stand-in for the Agora RTM SDK: result of an asynchronous call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
