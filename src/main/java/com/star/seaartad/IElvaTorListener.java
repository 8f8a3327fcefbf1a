package com.star.seaartad;

/**
 * Host callbacks for rewarded ads. gamesSlotId is the game-side slot id.
 */
public interface IElvaTorListener {
    /**
     * On CACHED, ecpm is 20000; on failure it is 0 or the SDK error code.
     */
    void onRewardAdLoadStateChanged(String gamesSlotId, AdConstants.RewardLoadState state, int ecpm, String errorMsg);
    void onRewardAdPlayStateChanged(String gamesSlotId, AdConstants.RewardPlayState state, boolean rewarded, int rewardScene, String reward);
}
