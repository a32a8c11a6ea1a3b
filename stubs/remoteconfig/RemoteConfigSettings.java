// Stand-in for Firebase Remote Config's settings: how often the template may be fetched.
package remoteconfig;

public class RemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    private RemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
