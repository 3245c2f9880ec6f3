/*
 * Static factories return pass-through or empty collaborators; the Subscriber and RetryPolicy
 * factories build a new object on each call.
 */
package unnamed;

import okhttp3.Authenticator;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * The collaborators a {@link LogConfig} gets when none is set: they change nothing.
 */
final class Defaults {

    /**
     * Hands the request on unchanged and returns whatever the rest of the chain answers.
     */
    static Interceptor createInterceptor() {
        return chain -> chain.proceed(chain.request());
    }

    static Dns createDns() {
        return Dns.SYSTEM;
    }

    static CookieJar createCookieJar() {
        return CookieJar.NO_COOKIES;
    }

    static Authenticator createAuthenticator() {
        return Authenticator.NONE;
    }

    /**
     * Overrides nothing, so every method keeps Subscriber's own behaviour.
     */
    static Subscriber createCache() {
        return new Subscriber() {
        };
    }

    static RetryPolicy createRetryPolicy() {
        return new RetryPolicy();
    }

    private Defaults() {
    }
}
