// Stands in for io.branch.referral.Branch (Branch deep-link SDK stand-in). A session reads the
// link's query parameters (e.g. ...?group_id=5 or ?user_id=7) as the referring parameters; with no
// link the parameters are empty.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri uri;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Unlike the real SDK, which resolves the link through Branch's servers and answers
         * asynchronously, this calls back at once from the query parameters, with all-digit values
         * as longs.
         */
        public void init() {
            if (callback == null) return;
            JSONObject params = new JSONObject();
            if (uri != null && uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(name);
                    try {
                        params.put(name, value != null && value.matches("-?\\d+") ? Long.parseLong(value) : value);
                    } catch (JSONException ignored) {
                    }
                }
            }
            callback.onInitFinished(params, null);
        }
    }
}
