package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each HTTP request and its response to a {@link Logger}, as much as the {@link Level} says:
 * the request and status lines, the headers, and text bodies (the response body is read from a
 * copy, so the caller still gets all of it).
 */
public class HttpLogInterceptor implements Interceptor {

    /** How much is logged. */
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /** Takes the log lines. */
    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public HttpLogInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        RequestBody requestBody = request.body();
        logger.log("--> " + request.method() + ' ' + request.url()
                + (requestBody != null && !headers ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (headers) {
            logHeaders(request.headers());
            if (bodies && requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                if (isText(requestBody.contentType())) {
                    logger.log(buffer.readString(charset(requestBody.contentType())));
                }
                logger.log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                logger.log("--> END " + request.method());
            }
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (headers) {
            logHeaders(response.headers());
            ResponseBody body = response.body();
            if (bodies && body != null && isText(body.contentType())) {
                BufferedSource source = body.source();
                source.request(Long.MAX_VALUE);
                Buffer copy = source.getBuffer().clone();
                long size = copy.size();
                logger.log(copy.readString(charset(body.contentType())));
                logger.log("<-- END HTTP (" + size + "-byte body)");
            } else {
                logger.log("<-- END HTTP");
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type != null ? type.charset(StandardCharsets.UTF_8) : null;
        return charset != null ? charset : StandardCharsets.UTF_8;
    }
}
