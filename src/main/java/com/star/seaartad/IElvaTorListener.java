package com.star.seaartad;

/**
 * Host callbacks for rewarded ads. gamesSlotId is the game-side slot id.
 */
public interface IElvaTorListener {
    /**
     * On CACHED, code is 20000 (ErrorCode.Server.SUCCESS); on failure it is 0 or the SDK error code.
     */
    void onRewardAdLoadStateChanged(String gamesSlotId, AdConstants.RewardLoadState state, int code, String errorMsg);
    void onRewardAdPlayStateChanged(String gamesSlotId, AdConstants.RewardPlayState state, boolean rewarded, int rewardScene, String reward);
}
