package com.star.seaartad;

import java.util.List;

/**
 * The ad slots configured for a game: {"slots": [{"ad_games_slot_id", "ad_pango_lin_slot_id", "ad_type"}]}.
 */
public class InitAdResponse {
    private List<Slot> slots;

    public List<Slot> getSlots() {
        return slots;
    }

    public static class Slot {
        /** The game-side slot id. */
        private String ad_games_slot_id;
        /** The ad unit id of the ad network. */
        private String ad_pango_lin_slot_id;
        /** "REWARD" for rewarded video. */
        private String ad_type;

        public String getAd_games_slot_id() {
            return ad_games_slot_id;
        }

        public String getAd_pango_lin_slot_id() {
            return ad_pango_lin_slot_id;
        }

        public String getAd_type() {
            return ad_type;
        }
    }
}
