// Stand-in for the support library's MediaRouteSelector (android.support.v7.media): the control
// categories the app's routes must support; nothing reads them here.
package android.support.v7.media;

public final class MediaRouteSelector {
    public static final class Builder {
        public Builder addControlCategory(String category) {
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector();
        }
    }
}
