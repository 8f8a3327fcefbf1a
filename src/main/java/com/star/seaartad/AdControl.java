/*
 * Manages rewarded video ads through the AppLovin MAX SDK for the slots in the ad configuration
 * that SelraVexUtil fetched. init maps each game slot id to an ad unit id and keeps one StateAd
 * per unit. It then starts the SDK and a background poll that keeps loading units whose state is
 * INIT or LOAD_FAILED. showAd resolves a game slot to its StateAd and shows the loaded ad on the
 * main thread, or reports failure and reloads. Load and play events go out through SelraVexUtil,
 * and most SDK play callbacks are forwarded only for the slot last passed to showAd.
 */
package com.star.seaartad;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdControl {
    /**
     * Created on first use inside the class-locked getInstance, so all callers share one ad table
     * and one poll thread.
     */
    private static AdControl instance;

    /**
     * Keyed by the slot's ad_pango_lin_slot_id, which genAdSlot passes to the SDK as the ad unit
     * id.
     */
    private Map<String, AdControl.StateAd> ads = new HashMap<>();
    /**
     * Game slot id to ad unit id; a repeated game slot id in the configuration keeps the last unit
     * id, because put overwrites.
     */
    private Map<String, String> pangolinAppIds = new HashMap<>();

    /**
     * Bound to loadThread's looper, so each poll round and the loadAd calls it makes run on that
     * thread.
     */
    private Handler loadHandler;
    private HandlerThread loadThread;

    /**
     * Set by showAd before the lookup, so it changes even when the show then fails; SDK callbacks
     * for any other slot are dropped.
     */
    private String showGameSlotId = "";

    public static synchronized AdControl getInstance() {
        if (instance == null) {
            instance = new AdControl();
        }
        return instance;
    }

    /**
     * Needs SelraVexUtil to hold the configuration first; SelraVexUtil calls this from its
     * main-thread handler once the config request succeeds.
     */
    public void init(Activity activity) {

        Logger.d("进入广告模块逻辑，准备进行广告预加载");

        InitAdResponse response = SelraVexUtil.getInstance().getInitAdResponse();
        // With no configuration, nothing is set up: no SDK init, no poll thread, and later showAd
        // calls end in the error toast.
        if (response == null || response.getSlots() == null) {
            return;
        }

        for (int i = 0; i < response.getSlots().size(); i++) {
            pangolinAppIds.put(response.getSlots().get(i).getAd_games_slot_id(), response.getSlots().get(i).getAd_pango_lin_slot_id());
            // For a repeated unit id the first StateAd is kept, so a second init does not drop a
            // load in progress or an ad already cached.
            if (!ads.containsKey(response.getSlots().get(i).getAd_pango_lin_slot_id())) {
                ads.put(response.getSlots().get(i).getAd_pango_lin_slot_id(), new StateAd(response.getSlots().get(i)));
            }
        }

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Consent is set to true when the dialog applies and false when it does not; any other
        // state leaves the stored consent untouched.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    AppLovinPrivacySettings.setHasUserConsent(true, activity);
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    AppLovinPrivacySettings.setHasUserConsent(false, activity);
                }
            }
        });
        // The Facebook Audience Network SDK is given an empty options array, so it applies no
        // data-processing option.
        AdSettings.setDataProcessingOptions(new String[]{});

        // 轮询预加载激励视频广告，每轮最多加载三个，间隔5秒
        // A later init replaces the poll thread, so the earlier one stops.
        if (loadThread != null) loadThread.quit();
        // Named after the class; the looper is available only after start().
        loadThread = new HandlerThread(getClass().getSimpleName());
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Counts loads started in this round, capped at 3. Example: five REWARD units in
                // INIT give three loads now and the other two five seconds later, since the first
                // three have moved to LOADING.
                int total = 0;
                for (AdControl.StateAd adState : ads.values()) {
                    if ("REWARD".equals(adState.slot.getAd_type())) {
                        // LOADING, CACHED and PLAYING units are skipped, so a failed load is
                        // retried on the next round and a loaded ad is not replaced.
                        if (adState.state == AdConstants.RewardLoadState.INIT || adState.state == AdConstants.RewardLoadState.LOAD_FAILED) {
                            loadAd(activity, adState);
                            total = total + 1;
                        }

                    }
                    // Tested after every entry, including non-REWARD ones; which three units are
                    // chosen follows HashMap order, which is unspecified.
                    if (total == 3) {
                        break;
                    }
                }
                // Reschedules itself, so polling runs every five seconds until the thread quits.
                loadHandler.sendEmptyMessageDelayed(0, 5000);
            }
        };
        // Runs the first round at once instead of waiting five seconds.
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * The key loop finds the same entry as a direct get would. An unknown game slot, or a unit
     * with no StateAd, shows a toast and returns without firing any listener callback.
     */
    public void showAd(String gameSlotId, Activity activity) {
        Logger.d("调用了展示广告！！");
        showGameSlotId = gameSlotId;
        String adUnitId = "";
        for (String key : pangolinAppIds.keySet()) {
            if (gameSlotId.equals(key)) {
                adUnitId = pangolinAppIds.get(key);
                break;
            }
        }
        AdControl.StateAd stateAd = ads.get(adUnitId);
        if (stateAd == null) {
            Toast.makeText(activity, "play error-->server ad params config error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Slots of any other ad type are ignored without a callback.
        if ("REWARD".equals(stateAd.slot.getAd_type())) {
            stateAd.showAd(activity, stateAd);
        }
    }

    /**
     * Load state of one ad unit plus the MaxRewardedAd that last loaded, set in onAdLoaded. State
     * runs INIT, LOADING, CACHED, PLAYING, or LOAD_FAILED on any failure.
     */
    private class StateAd {
        InitAdResponse.Slot slot;
        AdConstants.RewardLoadState state = AdConstants.RewardLoadState.INIT;
        MaxRewardedAd rewardVideoAd;

        StateAd(InitAdResponse.Slot slot) {
            this.slot = slot;
        }

        void showAd(Activity activity, AdControl.StateAd stateAd) {
            // If no load has completed, the SDK instance for the unit is fetched only so isReady
            // can be asked. No load starts here, so such an ad is not ready and takes the failure
            // branch.
            if (rewardVideoAd == null) {
                rewardVideoAd = genAdSlot(activity, stateAd);
            }
            // Posted through SelraVexUtil's handler, so the readiness check, the show and the
            // state change all happen on its looper thread.
            SelraVexUtil.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // When ready, PLAY_SUCCESS is reported here and again from
                    // onRewardedVideoStarted. When not ready, the reload starts at once instead of
                    // waiting for the next poll round.
                    if (rewardVideoAd.isReady()) {
                        rewardVideoAd.showAd();
                        state = AdConstants.RewardLoadState.PLAYING;
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_SUCCESS, false, 0, null);
                    } else {
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_FAILED, false, 0, null);
                        state = AdConstants.RewardLoadState.LOAD_FAILED;
                        loadAd(activity, stateAd);
                    }

                }
            });

        }
    }

    /**
     * Synchronized on the AdControl instance, as it is reached from the poll thread and from
     * main-thread paths (a failed show, onAdHidden). It does nothing while the unit's last-loaded
     * ad is still ready. LOADING is set before the request, so the poll skips the unit meanwhile.
     */
    private synchronized void loadAd(Activity activity, final AdControl.StateAd stateAd) {

        if (stateAd.rewardVideoAd == null || !stateAd.rewardVideoAd.isReady()) {
            Logger.d("开始加载激励视频广告");
            stateAd.state = AdConstants.RewardLoadState.LOADING;
            // setListener on this instance replaces any listener set by an earlier load of the
            // same unit.
            final MaxRewardedAd adSlot = genAdSlot(activity, stateAd);
            // The listener is attached before loadAd(): the SDK answers on the main thread, which
            // may come before this poll thread gets further.
            adSlot.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Logger.d("激励视频加载完成");
                    // rewardVideoAd is assigned only here, so showAd sees an ad only after a load
                    // has finished.
                    stateAd.rewardVideoAd = adSlot;
                    if (stateAd.rewardVideoAd.isReady()) {
                        stateAd.state = AdConstants.RewardLoadState.CACHED;
                        // Stores the same object under its existing key, so the map entry does not
                        // change.
                        ads.put(stateAd.slot.getAd_pango_lin_slot_id(), stateAd);
                        // The success code is passed on CACHED; failure paths pass 0 or the SDK
                        // error code.
                        SelraVexUtil.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardLoadState.CACHED, ErrorCode.Server.SUCCESS.code, "");
                    } else {
                        stateAd.state = AdConstants.RewardLoadState.LOAD_FAILED;
                        SelraVexUtil.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardLoadState.LOAD_FAILED, 0, "");
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Logger.d("加载广告失败：code=" + error.getCode() + ",message=" + error.getMessage());
                    // The unit becomes eligible for the poll again, so the load is retried within
                    // five seconds.
                    stateAd.state = AdConstants.RewardLoadState.LOAD_FAILED;
                    SelraVexUtil.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardLoadState.LOAD_FAILED, error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // 调用开始展示广告
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        Logger.d("onAdDisplayed");
                    }

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Logger.d("ad close");
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_CLOSE, false, 0, null);
                        // State is still PLAYING here, which the poll skips, so the next ad is
                        // requested directly after the close is reported.
                        loadAd(activity, stateAd);
                    }

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    // 意味 广告被点击了
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_CLICK, false, 0, null);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Logger.d("onAdDisplayFailed errorCode:" + error.getCode() + "\nerrorMsg" + error.getMessage());
                    SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_FAILED, false, 0, null);
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    // 意味 开始展示视频
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_SUCCESS, false, 0, null);
                    }

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    // 意味 播放完成
                    Logger.d("onRewardedVideoCompleted");
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_END, false, 0, null);
                    }
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // 意味 用户达到奖励条件
                    if (showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())) {
                        Logger.d("onUserRewarded");
                        // rewarded is passed as false; listeners learn of the reward from the
                        // PLAY_USER_REWARD state alone.
                        SelraVexUtil.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(), AdConstants.RewardPlayState.PLAY_USER_REWARD, false, 0, null);
                    }
                }
            });
            adSlot.loadAd();

        }
    }


    /**
     * Returns the SDK's instance for the unit id; no load is started here.
     */
    private MaxRewardedAd genAdSlot(Activity activity, AdControl.StateAd stateAd) {
        // 激励视频广告位
        Logger.d("激励视频广告位：" + stateAd.slot.getAd_pango_lin_slot_id());
        return MaxRewardedAd.getInstance(stateAd.slot.getAd_pango_lin_slot_id(), activity);
    }

}
