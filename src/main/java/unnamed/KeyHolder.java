package unnamed;

/**
 * Hands out the app's API client.
 */
public class KeyHolder {
    private final ApiClient apiClient;

    public KeyHolder(ApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
