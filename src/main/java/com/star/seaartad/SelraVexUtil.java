/*
 * Entry point of the ad module. initSDK stores the game id and activity, selects the server
 * environment and fetches the ad configuration on a one-thread pool. The result is handled on the
 * handler's thread: on success it is stored and AdControl.init starts the ads, otherwise the fetch
 * repeats every five seconds until it succeeds. Listeners added through setListener receive the
 * load and play events that AdControl relays, and show hands a game slot to AdControl.
 */
package com.star.seaartad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelraVexUtil {
    private static SelraVexUtil instance;

    private Activity mActivity;
    private int gameId;

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that call
     * must come from a looper thread, normally the main one, for runOnUIThread to reach the UI.
     */
    private Handler mHandler = new Handler();
    /**
     * One worker thread; each config request, first attempt and retries alike, blocks only this
     * thread.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(1);

    public static synchronized SelraVexUtil getInstance() {
        if (instance == null) {
            instance = new SelraVexUtil();
        }
        return instance;
    }

    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public Context getActivity() {
        return mActivity;
    }

    public int getGameId() {
        return gameId;
    }

    private InitAdResponse initAdResponse;

    public InitAdResponse getInitAdResponse() {
        return initAdResponse;
    }

    /**
     * setDebug runs before initAdModule so the request goes to the chosen host.
     */
    public void initSDK(int gameId, Activity activity, String environment) {
        this.gameId = gameId;
        this.mActivity = activity;
        HttpUtil.setDebug(environment);
        initAdModule();
    }

    private final List<IElvaTorListener> elvaTorListeners = new ArrayList<>();

    /**
     * Null and already-registered listeners, compared with equals, are ignored; no listener is
     * ever removed.
     */
    public void setListener(IElvaTorListener listener) {
        synchronized (elvaTorListeners) {
            if (listener == null) {
                return;
            }
            if (!elvaTorListeners.contains(listener)) {
                elvaTorListeners.add(listener);
            }
        }
    }

    private void initAdModule() {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper<InitAdResponse> responseWrapper = HttpUtil.initAdModule(gameId + "");
                // 1、联网初始换广告位接口
                // 2、成功则初始化广告SDK, 否则间隔5秒重试
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-success code, NETWORK_ERROR included, schedules another attempt;
                        // there is no retry limit.
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            initAdResponse = responseWrapper.getObject();
                            AdControl.getInstance().init(mActivity);
                        } else {
                            startRetryInitAdModuleTask();
                        }
                    }
                });
            }
        });
    }

    public void onRewardAdLoadStateChanged(String gamesSlotId,  AdConstants.RewardLoadState state, int code, String errorMsg) {
        synchronized (elvaTorListeners) {
            // Listeners run in registration order, under the list lock, on the thread that
            // reported the event.
            for (int i = 0; i < elvaTorListeners.size(); i ++) {
                elvaTorListeners.get(i).onRewardAdLoadStateChanged(gamesSlotId,  state, code, errorMsg);
            }
        }
    }
    public void onRewardAdPlayStateChanged(String gamesSlotId, AdConstants.RewardPlayState state, boolean rewarded, int rewardScene, String reward) {
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i ++) {
                elvaTorListeners.get(i).onRewardAdPlayStateChanged(gamesSlotId, state, rewarded, rewardScene, reward);
            }
        }
    }

    private void startRetryInitAdModuleTask() {
        // The delay runs on mHandler, then initAdModule sends the request back to the worker pool.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i("retry initAdModule remote, after 5 seconds");
                initAdModule();
            }
        }, 5 * 1000);
    }

    public void show(String gameSlotId) {
        // Uses the activity stored by initSDK, so this is meant to be called after initSDK.
        AdControl.getInstance().showAd(gameSlotId, mActivity);
    }
}
