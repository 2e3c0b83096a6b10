// Stand-in for the deep-link SDK's shareable content object (the SDK is not rebuilt here): it
// builds the link locally from the content and the link properties, with no server.
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class ShareContent {
    public enum IndexMode { PUBLIC, PRIVATE }

    private String identifier = "";
    private String title = "";
    private String description = "";
    private String imageUrl = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndexMode(IndexMode mode) {
    }

    public void generateLink(Context context, ShareData properties, BranchConfig.Callback callback) {
        Uri.Builder link = Uri.parse("https://" + context.getPackageName() + ".link/").buildUpon()
                .appendPath(identifier).appendQueryParameter("title", title);
        for (java.util.Map.Entry<String, String> extra : properties.getExtras().entrySet()) {
            link.appendQueryParameter(extra.getKey(), extra.getValue());
        }
        callback.onLinkCreated(link.build().toString(), null);
    }
}
