/*
 * One enum instance holds at most one user listener and one subscribe listener. Each setter
 * replaces the previous listener. Each notify method calls the current listener at once on the
 * caller's thread, or does nothing if none is set.
 */
package com.eldero.android.product.listener;

/**
 * 登录状态与订阅变化的通知
 */
public enum ListenerManager {
    INSTANCE;

    public interface UserListener {
        void onUserChanged();
    }

    public interface SubscribeListener {
        void onSubscribeChanged();
    }

    private UserListener userListener;
    private SubscribeListener subscribeListener;

    /**
     * Passing null clears the listener, and userNotify then does nothing.
     */
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public void userNotify() {
        if (userListener != null) {
            userListener.onUserChanged();
        }
    }

    public void setSubscribeListener(SubscribeListener listener) {
        subscribeListener = listener;
    }

    public void subscribeNotify() {
        if (subscribeListener != null) {
            subscribeListener.onSubscribeChanged();
        }
    }
}
