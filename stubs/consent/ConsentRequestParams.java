// Stand-in for the consent platform's request parameters.
package consent;

public class ConsentRequestParams {
    public static class Builder {
        public ConsentRequestParams build() {
            return new ConsentRequestParams();
        }
    }
}
