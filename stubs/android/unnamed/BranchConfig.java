// Stand-in for the deep-link SDK's link callback (the SDK is not rebuilt here).
package unnamed;

public final class BranchConfig {
    private BranchConfig() {
    }

    /** Receives the short link made by ShareContent.generateLink. */
    public interface Callback {
        void onLinkCreated(String url, Error error);
    }

    /** A failed link request. */
    public static final class Error {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
