package com.obsavel.videoeditor.data.callback;

/**
 * Result of AdvDataLoader; both methods are called on the loader's own thread.
 */
public interface AdvLoadCallback {
    void onSuccess(Object data);

    void onFailed(String info);
}
