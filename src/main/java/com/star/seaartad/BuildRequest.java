package com.star.seaartad;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BuildRequest {
    /** A request whose tag holds this gets one attempt, with no switch to another host. */
    public static final String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";

    public static Request getRequest(String url, RequestBody body, String tag) {
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }
}
