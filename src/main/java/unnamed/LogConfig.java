/*
 * Final-field settings for HTTP logging and the okhttp client parts used with it, assembled
 * through a fluent Builder. Builder setters only record values. build then fills any missing
 * interceptor, DNS, cookie jar, authenticator, cache and retry policy from Defaults and copies
 * every field into a new LogConfig. A Builder can also be seeded from an existing config to derive
 * a changed copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Interceptor;

@SuppressWarnings({"FieldCanBeLocal", "FieldMayBeFinal"})
public class LogConfig  {
  // Defaults to 2 when the builder's setPriority is never called.
  public final int maxPriority;
  public final boolean logBody;
  public final boolean logHeaders;
  public final String tag;
  public final CookieJar cookieJar;
  public final Dns dns;
  public final Interceptor interceptor;
  public final Authenticator authenticator;
  public final Subscriber cache;
  // When hasMaxSize is false there is no size limit, and maxSize is 0 because disableMaxSize
  // resets it.
  public final boolean hasMaxSize;
  public final int maxSize;
  public final RetryPolicy retry;
  // Unlike the defaulted fields, interceptors and headers stay null unless set through the
  // package-private builder setters.
  public final List interceptors;
  private final Map headers;

  // Copies references as they are, without duplicating collections, so a list passed to
  // setInterceptors is shared with this config.
  LogConfig(Builder builder) {
    super();
    this.maxPriority = builder.maxPriority;
    this.tag = builder.tag;
    this.logBody = builder.logBody;
    this.hasMaxSize = builder.hasMaxSize;
    this.maxSize = builder.maxSize;
    this.logHeaders = builder.logHeaders;
    this.interceptor = builder.interceptor;
    this.dns = builder.dns;
    this.cookieJar = builder.cookieJar;
    this.authenticator = builder.authenticator;
    this.cache = builder.cache;
    this.retry = builder.retry;
    this.headers = builder.headers;
    this.interceptors = builder.interceptors;
  }

  public static class Builder {
    private int maxPriority = 2;
    private boolean logBody;
    private boolean logHeaders;
    private boolean hasMaxSize;
    private String tag = "X-LOG";
    private CookieJar cookieJar;
    private Dns dns;
    private Interceptor interceptor;
    private Authenticator authenticator;
    private Map headers;
    private Subscriber cache;
    private int maxSize;
    private RetryPolicy retry;
    private List interceptors;

    public Builder setPriority(int priority) {
      this.maxPriority = priority;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder enableBody() {
      this.logBody = true;
      return this;
    }

    public Builder disableBody() {
      this.logBody = false;
      return this;
    }

    public Builder enableHeaders() {
      this.logHeaders = true;
      return this;
    }

    public Builder disableHeaders() {
      this.logHeaders = false;
      return this;
    }

    public Builder setCookieJar(CookieJar cookieJar) {
      this.cookieJar = cookieJar;
      return this;
    }

    public Builder setDns(Dns dns) {
      this.dns = dns;
      return this;
    }

    public Builder setInterceptor(Interceptor interceptor) {
      this.interceptor = interceptor;
      return this;
    }

    public Builder setAuthenticator(Authenticator authenticator) {
      this.authenticator = authenticator;
      return this;
    }

    public Builder setCache(Subscriber cache) {
      this.cache = cache;
      return this;
    }

    /**
     * Clears both the flag and the size, so a later copy through Builder(LogConfig) carries no
     * stale limit.
     */
    public Builder disableMaxSize() {
      this.hasMaxSize = false;
      this.maxSize = 0;
      return this;
    }

    public Builder setMaxSize(int maxSize) {
      this.hasMaxSize = true;
      this.maxSize = maxSize;
      return this;
    }

    public Builder setRetry(RetryPolicy retry) {
      this.retry = retry;
      return this;
    }

    Builder setHeaders(Map headers) {
      this.headers = headers;
      return this;
    }

    Builder setInterceptors(List interceptors) {
      this.interceptors = interceptors;
      return this;
    }

    /** @return {@link LogConfig} with defined parameters or default params if some params wasn't provided */
    public LogConfig build() {
      // Defaults are written into the builder itself. Building twice from one builder therefore
      // reuses the same default objects instead of creating new ones.
      applyDefaults();
      return new LogConfig(this);
    }

    private void applyDefaults() {
      // Only these six fields get defaults. Priority, tag, flags and size already have initial
      // values, and headers and interceptors may stay null.
      if (interceptor == null) {
        interceptor = Defaults.createInterceptor();
      }
      if (dns == null) {
        dns = Defaults.createDns();
      }
      if (cookieJar == null) {
        cookieJar = Defaults.createCookieJar();
      }
      if (authenticator == null) {
        authenticator = Defaults.createAuthenticator();
      }
      if (cache == null) {
        cache = Defaults.createCache();
      }
      if (retry == null) {
        retry = Defaults.createRetryPolicy();
      }
    }

    public Builder() {
      super();
    }

    public Builder(LogConfig config) {
      super();
      this.maxPriority = config.maxPriority;
      this.tag = config.tag;
      this.logBody = config.logBody;
      this.hasMaxSize = config.hasMaxSize;
      this.maxSize = config.maxSize;
      this.logHeaders = config.logHeaders;
      this.interceptor = config.interceptor;
      this.dns = config.dns;
      this.cookieJar = config.cookieJar;
      this.authenticator = config.authenticator;
      this.cache = config.cache;
      this.retry = config.retry;
      // Only the headers map and interceptors list are copied into new collections, and a null one
      // stays null. Every other object is shared by reference with the source config.
      if (config.headers != null) {
        this.headers = new HashMap(config.headers);
      }
      if (config.interceptors != null) {
        this.interceptors = new ArrayList(config.interceptors);
      }
    }
  }
}
