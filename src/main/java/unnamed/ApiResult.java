package unnamed;

/**
 * Outcome of a PermissionRequester request: whether every asked permission was granted.
 */
public class ApiResult {
    private final boolean granted;

    public ApiResult(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isSuccess() {
        return granted;
    }
}
