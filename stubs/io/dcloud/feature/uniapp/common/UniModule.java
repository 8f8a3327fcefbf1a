// Stand-in for DCloud uni-app's module base class (io.dcloud.feature.uniapp.common.UniModule).
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    /** The page instance that created this module; set before the subclass's constructor runs. */
    public UniSDKInstance mUniSDKInstance = UniSDKInstance.creating();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
