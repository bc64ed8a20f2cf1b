// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** The dialog reports success through the registered callback. */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {}

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) { this.callback = callback; }

    /**
     * No dialog is drawn and cancel or error are never reported; the post id passed to onSuccess
     * is the content URL as text.
     */
    public void show(ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(new Sharer.Result(String.valueOf(content.contentUrl)));
        });
    }
}
