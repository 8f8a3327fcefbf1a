// Stand-in for DCloud uni-app's module base class with a destroy callback.
package io.dcloud.feature.uniapp.common;

public abstract class UniDestroyableModule extends UniModule {
    public abstract void destroy();
}
