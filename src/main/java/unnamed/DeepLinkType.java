/*
 * Pairs each deep-link path with a function that builds its back stack from the context and the
 * link. Paths are lower case and may contain a slash, as in account/change-email. DeepLinkParser
 * compares them to a link's path ignoring case and takes the first constant, in declaration order,
 * that matches.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.app.TaskStackBuilder;

import kotlin.jvm.functions.Function2;

/**
 * The deep links the app opens: the link's path and the back stack it builds.
 */
public enum DeepLinkType {
    CONNECTION("connection", ConnectionDeepLink.INSTANCE),
    HOME("home", HomeConnectDeepLink.INSTANCE),
    SERVERS("servers", ServersDeepLink.INSTANCE),
    SETTINGS("settings", SettingsDeepLink.INSTANCE),
    SUBSCRIPTION("subscription", SubscriptionDeepLink.INSTANCE),
    HELP("help", HelpDeepLink.INSTANCE),
    INTRO("intro", IntroDeepLink.INSTANCE),
    ACCOUNT("account", AccountDeepLink.INSTANCE),
    ACCOUNT_CHANGE_EMAIL("account/change-email", AccountFlagDeepLink.INSTANCE),
    ACCOUNT_CHANGE_PASSWORD("account/change-password", AccountSecondaryFlagDeepLink.INSTANCE),
    SIGN_IN("sign-in", WelcomeSignInDeepLink.INSTANCE),
    REGISTER("register", WelcomeRegisterDeepLink.INSTANCE),
    FORGOT_PASSWORD("forgot-password", WelcomeForgotPasswordDeepLink.INSTANCE);

    private final String path;
    private final Function2<Context, Uri, TaskStackBuilder> stackBuilder;

    DeepLinkType(String path, Function2<Context, Uri, TaskStackBuilder> stackBuilder) {
        this.path = path;
        this.stackBuilder = stackBuilder;
    }

    public String getPath() {
        return path;
    }

    /**
     * Package-private: DeepLinkParser calls it only after the path has matched, passing on the
     * link's Uri unchanged together with the context.
     */
    TaskStackBuilder buildStack(Context context, Uri uri) {
        return stackBuilder.invoke(context, uri);
    }
}
