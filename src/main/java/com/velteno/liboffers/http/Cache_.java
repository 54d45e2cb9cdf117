/*
 * Generated subclass that gives Cache its context. The private constructor and rebind both store
 * the given context, and init_ copies it into Cache's context field, so the object from
 * getInstance_ can resolve its cache directory. Each getInstance_ call makes a separate object.
 */
package com.velteno.liboffers.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Cache_ extends Cache {
    private Context context_;

    private Cache_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        // The cast throws ClassCastException when the bound context is not an Activity.
        Activity activity_ = ((Activity) (context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) (this.context_));
        }
        // Without this copy, Cache.fileForId would dereference a null context on its first use.
        context = this.context_;
    }

    public static Cache_ getInstance_(Context context) {
        return (new Cache_(context));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
