package com.star.seaartad;

/**
 * States reported to IElvaTorListener. The names are passed on to JS as they are.
 */
public class AdConstants {
    public enum RewardLoadState {
        INIT, LOADING, CACHED, LOAD_FAILED, PLAYING
    }

    public enum RewardPlayState {
        PLAY_SUCCESS, PLAY_FAILED, PLAY_CLOSE, PLAY_CLICK, PLAY_END, PLAY_USER_REWARD
    }
}
