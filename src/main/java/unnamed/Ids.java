/*
 * Gives each view id used by the layouts a Java constant equal to its R.id field, so code can
 * compare or look up views through this class. Nothing is computed; the values are the ones aapt
 * assigned for this build. Because resource ids can change from one build to the next, these
 * values should not be stored anywhere that outlives the installed build.
 */
package unnamed;

import com.calrator.androidclient.R;

/**
 * Id resource identifiers, as aapt assigns them in {@code R.id}.
 */
public final class Ids {
    /**
     * From here through USAGE_VIEW, a name in capitals maps to the lower-case resource name; for
     * example, ACCOUNT_BUTTON is R.id.account_button.
     */
    public static final int ACCOUNT_BUTTON = R.id.account_button;
    public static final int ACCOUNT_CONTAINER = R.id.account_container;
    public static final int ACCOUNT_TOOLBAR = R.id.account_toolbar;
    public static final int CONNECTING_PROGRESS = R.id.connecting_progress;
    public static final int CONNECTION_TOOLBAR = R.id.connection_toolbar;
    /**
     * CONNECT_SWITCH (connect_switch) and CONNECTION_TOOLBAR (connection_toolbar) are separate ids
     * despite the shared prefix.
     */
    public static final int CONNECT_SWITCH = R.id.connect_switch;
    /**
     * EMAIL_FIELD and EMAIL_VIEW are distinct ids; a findViewById with the wrong one returns
     * another view or null.
     */
    public static final int EMAIL_FIELD = R.id.email_field;
    public static final int EMAIL_VIEW = R.id.email_view;
    public static final int FORGOT_PASSWORD_LINK = R.id.forgot_password_link;
    public static final int HELP_ITEM = R.id.help_item;
    public static final int IP_CARD = R.id.ip_card;
    public static final int IP_VIEW = R.id.ip_view;
    public static final int LOADING_PROGRESS = R.id.loading_progress;
    public static final int LOCATION_VIEW = R.id.location_view;
    public static final int PASSWORD_FIELD = R.id.password_field;
    public static final int SERVERS_BUTTON = R.id.servers_button;
    public static final int SERVER_NAME_VIEW = R.id.server_name_view;
    public static final int SETTINGS_ITEM = R.id.settings_item;
    public static final int STATUS_VIEW = R.id.status_view;
    public static final int SUBSCRIPTION_BUTTON = R.id.subscription_button;
    public static final int SUPPORT_BUTTON = R.id.support_button;
    public static final int USAGE_VIEW = R.id.usage_view;
    /**
     * From here each constant keeps the style of the resource name: camelCase for a snake_case id
     * (bottomPanel is R.id.bottom_panel), or the snake_case name itself.
     */
    public static final int bottomPanel = R.id.bottom_panel;
    public static final int buttonContinue = R.id.button_continue;
    public static final int debug_account = R.id.debug_account;
    public static final int emptyView = R.id.empty_view;
    public static final int error_container = R.id.error_container;
    public static final int error_text = R.id.error_text;
    public static final int fab = R.id.fab;
    public static final int feedbackFragmentContainer = R.id.feedback_fragment_container;
    public static final int feedbackSendButton = R.id.feedback_send_button;
    public static final int feedbackToolbar = R.id.feedback_toolbar;
    public static final int helpFeedbackButton = R.id.help_feedback_button;
    public static final int helpPrimaryLinkButton = R.id.help_primary_link_button;
    public static final int helpRestorePurchaseButton = R.id.help_restore_purchase_button;
    public static final int helpSecondaryLinkButton = R.id.help_secondary_link_button;
    public static final int helpToolbar = R.id.help_toolbar;
    public static final int imageView = R.id.image_view;
    public static final int image_first = R.id.image_first;
    public static final int image_second = R.id.image_second;
    public static final int infoPanel = R.id.info_panel;
    public static final int login_brand = R.id.login_brand;
    public static final int pageIndicatorView = R.id.page_indicator_view;
    public static final int pager = R.id.pager;
    public static final int premium_account_btn = R.id.premium_account_btn;
    public static final int premium_account_container = R.id.premium_account_container;
    public static final int premium_purchase_btn = R.id.premium_purchase_btn;
    public static final int premium_purchase_container = R.id.premium_purchase_container;
    /**
     * productList, products_container and products_list are three different ids; productList
     * points at product_list, without the s.
     */
    public static final int productList = R.id.product_list;
    public static final int products_container = R.id.products_container;
    public static final int products_list = R.id.products_list;
    public static final int progressView = R.id.progress_view;
    public static final int purchase_content = R.id.purchase_content;
    public static final int rate_comment = R.id.rate_comment;
    public static final int rating_bar = R.id.rating_bar;
    public static final int scrollView = R.id.scroll_view;
    public static final int serversRecyclerView = R.id.servers_recycler_view;
    public static final int serversToolbar = R.id.servers_toolbar;
    public static final int settingsFragmentContainer = R.id.settings_fragment_container;
    public static final int settingsToolbar = R.id.settings_toolbar;
    public static final int statusBanner = R.id.status_banner;
    public static final int statusText = R.id.status_text;
    public static final int subscription_active_container = R.id.subscription_active_container;
    public static final int swipeRefresh = R.id.swipe_refresh;
    public static final int tabLayout = R.id.tab_layout;
    /**
     * toolbar is the plain R.id.toolbar; the screen toolbars such as helpToolbar, serversToolbar,
     * settingsToolbar and webpageToolbar each have their own id.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int tvDescription = R.id.tv_description;
    public static final int tvTitle = R.id.tv_title;
    public static final int viewPager = R.id.view_pager;
    /**
     * The four web_payment_* constants are separate ids, one for each resource of that name.
     */
    public static final int web_payment_card = R.id.web_payment_card;
    public static final int web_payment_container = R.id.web_payment_container;
    public static final int web_payment_paypal = R.id.web_payment_paypal;
    public static final int web_payment_title = R.id.web_payment_title;
    public static final int webpageToolbar = R.id.webpage_toolbar;
    public static final int webpageWebView = R.id.webpage_web_view;

    /**
     * Private and never called: the class only holds constants.
     */
    private Ids() {
    }
}
