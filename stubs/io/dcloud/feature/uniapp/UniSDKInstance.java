// Stand-in for the DCloud uni-app runtime: reads assets/dcloud_uniplugins.json, runs the plug-ins'
// hooks, creates a module when JS first asks for it, calls its @UniJSMethod methods, and keeps the
// global events and callback answers, in order, in results (where a driver or a test reads them).
package io.dcloud.feature.uniapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import io.dcloud.feature.uniapp.common.UniModule;

public class UniSDKInstance {
    /** One global event or callback answer: name is the event name, or "callback". */
    public static final class Result {
        public final String name;
        public final Object data;

        Result(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + JSON.toJSONString(data);
        }
    }

    private static final ThreadLocal<UniSDKInstance> CREATING = new ThreadLocal<>();
    private static Map<String, String> moduleClasses;

    private final Context context;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    public final List<Result> results = Collections.synchronizedList(new ArrayList<>());

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public static UniSDKInstance creating() {
        return CREATING.get();
    }

    /** The app's start: reads the plug-in list and runs each hooksClass's onCreate. */
    public static synchronized void start(Application application) throws Exception {
        moduleClasses = new LinkedHashMap<>();
        String text;
        try (InputStream in = application.getAssets().open("dcloud_uniplugins.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            text = scanner.useDelimiter("\\A").next();
        }
        JSONArray plugins = JSON.parseObject(text).getJSONArray("nativePlugins");
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            JSONArray entries = plugin.getJSONArray("plugins");
            for (int j = 0; entries != null && j < entries.size(); j++) {
                JSONObject entry = entries.getJSONObject(j);
                if ("module".equals(entry.getString("type"))) {
                    moduleClasses.put(entry.getString("name"), entry.getString("class"));
                }
            }
            String hooks = plugin.getString("hooksClass");
            if (hooks != null) {
                ((UniAppHookProxy) Class.forName(hooks).getDeclaredConstructor().newInstance()).onCreate(application);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        results.add(new Result(eventName, params));
    }

    /** The module registered under name, created on first use. */
    public synchronized UniModule getModule(String name) throws Exception {
        UniModule module = modules.get(name);
        if (module == null) {
            String className = moduleClasses == null ? null : moduleClasses.get(name);
            if (className == null) throw new IllegalArgumentException("no module " + name);
            CREATING.set(this);
            try {
                module = (UniModule) Class.forName(className).getDeclaredConstructor().newInstance();
            } finally {
                CREATING.remove();
            }
            modules.put(name, module);
        }
        return module;
    }

    /**
     * JS calling module.method(args...): missing arguments are null, a UniJSCallback argument
     * answers into results, a JSON text for a JSONObject parameter is parsed. Methods marked
     * uiThread run on the main thread.
     */
    public void callModuleMethod(String name, String methodName, Object... args) throws Exception {
        UniModule module = getModule(name);
        for (Method method : module.getClass().getMethods()) {
            UniJSMethod mark = method.getAnnotation(UniJSMethod.class);
            if (mark == null || !method.getName().equals(methodName)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = i < args.length ? args[i] : null;
                if (types[i] == UniJSCallback.class) {
                    arg = new UniJSCallback() {
                        @Override
                        public void invoke(Object data) {
                            results.add(new Result("callback", data));
                        }

                        @Override
                        public void invokeAndKeepAlive(Object data) {
                            invoke(data);
                        }
                    };
                } else if (arg instanceof String && types[i] == JSONObject.class) {
                    arg = JSON.parseObject((String) arg);
                }
                values[i] = arg;
            }
            Runnable call = () -> {
                try {
                    method.invoke(module, values);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            };
            if (!mark.uiThread() || Looper.myLooper() == Looper.getMainLooper()) call.run();
            else new Handler(Looper.getMainLooper()).post(call);
            return;
        }
        throw new IllegalArgumentException("no method " + name + "." + methodName);
    }

    /** Hands an activity result to every module created so far. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : new ArrayList<>(modules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The page closes: destroyable modules are destroyed. */
    public void destroy() {
        for (UniModule module : modules.values()) {
            if (module instanceof UniDestroyableModule) ((UniDestroyableModule) module).destroy();
        }
        modules.clear();
    }
}
