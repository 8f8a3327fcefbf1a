// Stand-in for DCloud uni-app's application hook interface (io.dcloud.feature.uniapp.UniAppHookProxy).
package io.dcloud.feature.uniapp;

import android.app.Application;

/** A plug-in's start hook, named as hooksClass in assets/dcloud_uniplugins.json. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
