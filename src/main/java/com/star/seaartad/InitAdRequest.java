package com.star.seaartad;

/**
 * Body of the ad config request: {"game_id": "..."}.
 */
public class InitAdRequest {
    private String game_id;

    public static InitAdRequest create(String gameId) {
        InitAdRequest request = new InitAdRequest();
        request.game_id = gameId;
        return request;
    }
}
