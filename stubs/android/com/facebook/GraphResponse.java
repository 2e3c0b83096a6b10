// Stands in for com.facebook.GraphResponse (sign-in stand-in): the answer of a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + object + "}";
    }
}
