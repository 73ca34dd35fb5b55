// Stand-in for com.google.android.gms.common.api.GoogleApiClient: the Play services connection;
// a client managed by an activity is connected while the activity is started.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleActivity;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api, Object> apis;
    private boolean connected;

    GoogleApiClient(Map<Api, Object> apis) {
        this.apis = apis;
    }

    // the options the client was built with for an API
    public Object getOptions(Api api) {
        return apis.get(api);
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    // GoogleApiClient.Builder; enableAutoManage is done by setting its fields
    public static final class Builder {
        // the managing activity, the client id and the connection failure listener
        public LifecycleActivity lifecycleActivity;
        public int clientId;
        public OnConnectionFailedListener connectionFailedListener;
        private final Map<Api, Object> apis = new HashMap<Api, Object>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api api, O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * The client has no connect(); it connects only through its managing activity, so without
         * a lifecycleActivity it never connects, unlike the real client.
         */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(new HashMap<Api, Object>(apis));
            if (lifecycleActivity != null) {
                client.manage(lifecycleActivity.asActivity());
            }
            return client;
        }
    }

    private void manage(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity started) {
                if (started == activity) {
                    // Connects at once, where the real client connects asynchronously and reports
                    // through its callbacks.
                    connected = true;
                }
            }

            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    connected = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
    }
}
