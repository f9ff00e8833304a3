package com.ixleria.server.web;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;


/**
 * Fields of an interface are implicitly public, static and final, so every implementer shares
 * these values.
 */
public interface WebConstants {
	// Whether we are in development mode
	boolean DEVELOP = false;
	// Whether caching is enabled for certain resources
	boolean CACHING_ENABLED = false;

	/** Images */
	// Images base location
	String BASE_IMAGE_URL = "/images";
	// Default image extension
	String DEFAULT_IMAGE_EXT = ".png";

	// Images used used in Ajax Stages Indicator
	String STAGE_INDICATOR_IMAGE_RUNNING = "process";
	String STAGE_INDICATOR_IMAGE_FINISHED = "check";
	String STAGE_INDICATOR_IMAGE_TODO = "clipboard-empty";
	String STAGE_INDICATOR_IMAGE_ERROR = "error";
	String STAGE_INDICATOR_IMAGE_SIZE = "small";

	// Images used in Ajax indicator
	String AJAX_INDICATOR_NEUTRAL = "neutral";
	String AJAX_INDICATOR_ACTIVE = "enabled";
	String DEFAULT_SECURITY_REDIRECT = "/";

	// Whether to let Spring Security automatically remember logged in user
	boolean REMEMBER_ME_ENABLED = true;
	int PAGE_AUTO_REFRESH = 3600;

	String SPRING_LOGOUT_REDIRECT = "/j_spring_security_logout";
	String REDIRECT_IN_CURRENT_TAB = "_self";

	// Separator for filter values
	String FILTER_VALUES_SEP = ",";
	/**
	 * Backslash-escaped separator for regex APIs such as String.split; here it matches a literal
	 * comma.
	 */
	String FILTER_VALUES_SEP_REGEXP = "\\" + FILTER_VALUES_SEP;

	String DOUBLE_DASH_STRING = "--";

	/**
	 * String.format(X_OUT_OF_Y_FORMAT, 3, 10) gives "3 / 10".
	 */
	String X_OUT_OF_Y_FORMAT = "%d / %d";
	/**
	 * String.format with "db" and "online" gives "db (online)".
	 */
	String VALUE_PAREN_FORMAT = "%s (%s)";

	String EMPTY_STRING = "";

	// Data model templating Zk settings
	String ZK_DATABOUND_TEMPLATE_ATTR = "zkplus.databind.TEMPLATE";

	// Recommendation events
	String RECOMMENDATION_REFRESH_EVENT_QUEUE = "recommendation-refresh-event-queue";
	String RECOMMENDATION_REFRESH_EVENT = "recommendation-refresh-event";
	String RECOMMENDATIONS_DISMISSED_EVENT = "onRecommendationsDismissed";
	String RECOMMENDATION_DISMISSED_EVENT = "onRecommendationDismissed";
	String RECOMMENDATIONS_REFRESHED_EVENT = "onRecommendationsRefreshed";
	String RECOMMENDATION_REFRESHED_EVENT = "onRecommendationRefreshed";

	// Dashboard event
	String DASHBOARD_INSTANCE_REFRESH_EVENT_QUEUE = "dashboard-instance-refresh-event-queue";
	String DASHBOARD_INSTANCE_REFRESH_EVENT = "dashboard-instance-refresh-event";
	String DASHBOARD_LICENSE_REFRESH_EVENT_QUEUE = "dashboard-license-refresh-event-queue";
	String DASHBOARD_LICENSE_REFRESH_EVENT = "dashboard-license-refresh-event";

	// instance properties event
	String INSTANCE_PROPERTIES_REFRESH_EVENT_QUEUE = "instance-properties-refresh-event-queue";
	String INSTANCE_PROPERTIES_REFRESH_EVENT = "instance-properties-refresh-event";

	// User notification event
	String USER_NOTIFICATION_EVENT_QUEUE = "user-notification-event-queue";
	String USER_NOTIFICATION_EVENT = "user-notification-event";

	// Tag refresh events
	String TAG_REFRESH_EVENT_QUEUE = "tag-refresh-event-queue";
	String TAG_REFRESH_EVENT = "tag-refresh-event";
	String DASHBOARD_SIDEBAR_EVENT_QUEUE = "dashboard-sidebar-event-queue";

	// Auto registration events
	String AUTO_REGISTRATION_CHANGED_EVENT = "onAutoRegistrationChanged";

	String CWF_SESSION_ID_COOKIE_NAME = "cwf-session-id";

	// Name of ixleria cwf cookie
	String IXLERIA_CWF_COOKIE_NAME = "ixleria-cwf-session";
	// Name of username in ixleria cwf cookie
	String IXLERIA_CWF_COOKIE_USERNAME_KEY = "ixleria-cwf-username";
	// Name of selectedLocale in ixleria cwf cookie
	String IXLERIA_CWF_COOKIE_SELECTED_LOCALE_KEY = "ixleria-cwf-selectedLocale";
	String IXLERIA_CWF_COOKIE_KEY_VALUE_DELIMITER = "--";
	String IXLERIA_CWF_COOKIE_VALUES_DELIMITER = ":";
	// Cookie time expiry in seconds
	Integer COOKIE_MAX_AGE = 1 * 365 * 24 * 60 * 60;

	// Cookie locale
	Locale SELECTED_LOCALE = Locale.ENGLISH;

	String LOGIN_USER_PARAMETER = "user";

	// Security related values
	String CWF_WELCOME_FILE = "/overview";
	/**
	 * Patterns starting with https?:// only match absolute URLs that carry a scheme, while the
	 * last two match their text anywhere. The login pattern needs /login directly after the host.
	 */
	String[] REDIRECT_EXCLUSION_REGEXS = {
			// for favicon.ico
			"^.*favicon.ico$",
			// for ZK dynamic CSS images
			"^https?://.*?/zkau.*$",
			// for images files in web app (incl. ZK images)
			"^https?://.*?/images.*$",
			// for all other static resources files in web app (incl. ZK CSS
			// files)
			"^https?://.*?/css.*$",
			// for all other font resources files in web app (incl. ZK CSS
			// files)
			"^https?://.*?/fonts.*$",
			// for login page resources
			"^https?://[^/]+/login.*$",
			// for spring secured login
			".*j_spring_security_check.*",
			// For spring security NTLM/Kerberos Login with Hybrid Realm
			".*j_negotiate_check.*"};

	// Force the password entry for every login attempt

	boolean ENFORCE_TOKEN_EXPIRY = true;
	
	// Admin wies package
	String ADMIN_WIDGET_PACKAGE_URI = "widgets/admin-widget.zul";
	String ADMIN_WIDGET_PACKAGE_URI_NOT_FOUND = "widgets/error-widget.zul";
	
	// Root Path Used to Identify Application Context
	String ROOT_PATH = "/~.";
	String IXLERIA_WEB_CONSOLE_TZ_OFFSET = "ixleria-web-console-tz-offset";

	// OVERVIEW VIEW ID
	int OVERVIEW_ID = 1;
	// DEATILSVIEW VIEW ID
	int DEATILSVIEW_ID = 2;

	// OVERVIEW VIEW NAME
	String OVERVIEW_NAME = "DashboardOverview";
	// DEATILSVIEW VIEW NAME
	String DEATILSVIEW_NAME = "DashboardDetailsView";

	// Product Order Start Index
	int PRODUCT_ORDER_START_INDEX = 2;

	String PRODUCT_FIRST_INSTANCE_NAME = "firstinstance";

	// Dashboard URIs
	String OVERVIEW_URI = "overview";
	String DETAILS_VIEW_URI = "detailsview";
	String ALERTS_VIEW_URI = "alerts";
	String ADMINISTRATION_VIEW_URI = "/administration";

	// Dashboard Role ID
	int DASHBOARD_ROLE_ID = 1;

	/** Widget Configuration Settings */
	String DASHBOARD_CONFIGURATION_SESSION_IDENTIFIER = "WidgetSettings";

	String COMMON_WIDGET_CONFIGURATION_SESSION_IDENTIFIER = "commonSettings";

	String INVALIDATE_PRODUCT_CACHE = "InvalidateCacheProduct";

	// Invalid Width Message
	String INVALID_WIDTH = "Width must be in valid percentage format";
	int BACKGORUND_THREAD_POOL_SIZE = 5;

	String PERCENTAGE_CHARACTER = "%";
	int TOTAL_PERCENTAGE = 100;
	/**
	 * Two decimals, e.g. 3.14159 becomes "3.14".
	 */
	String PRECISION_TWO = "%.2f";

	//http connection timeout
	Integer HTTP_CONNECTION_TIMEOUT = 60000;
	Integer HTTP_SOCKET_CONNECTION_TIMEOUT = 60000;
	
	// tags filtered keys
	String DASHBOARD_FILTERED_TAGS_SESSIONKEY = "widgetTagSettings";
	String DASHBOARD_FILTERED_TAGS_KEY = "selectedTags";
	String DASHBOARD_SERACH_TEXT_KEY = "searchText";
	String MANAGE_TAGS_SESSIONKEY = "filteredTags";
	String FILTERED_TAG_KEY = "filteredTagsKey";
	String MANAGE_TAGS_SEARCH_SESSIONKEY = "tagSearchString";
	String MANAGE_TAGS_DATA_SEARCH_KEY = "tagSearchKey";
	String FILTERED_INSTANCES = "filteredInstancesSessionKey";
	String FILTERED_INSTANCES_KEY = "filteredInstancesDataKey";

	/**
	 * hh is the 12-hour field; a adds the AM/PM marker.
	 */
	String LONG_DATE_FORMAT = "MMM dd, yyyy hh:mm a";

	String SERVER_VERSION_DATE_FORMAT = "yyyy/MM/dd HH:mm";

	int PAGE_SIZE = 15;
	String SEMICOLON = ";";

	// selected instances on tags
	String TAGS_SELECTED_PRODUCT_IDS_SESSION_IDENTIFIER = "selectedProductIds";
	String TAGS_SELECTED_INSTANCE_IDS_SESSION_IDENTIFIER = "selectedInstancesIds";
	String TAGS_SELECTED_DATABASE_IDS_SESSION_IDENTIFIER = "selectedDatabasesIds";

	String REDIRECTOR_URL_IDENTIFIER = "redirector";
	String RENDER_URL_IDENTIFIER = "/render";
	/**
	 * Starts with "?", so it opens the query string.
	 */
	String REPORT_ID_QUERY_PARAMETER = "?reportId=";
	String REFERER_HEADER = "referer";
	String REDIRECTOR_QUERY_PARAM_URL_PATH = "urlPath";
	String REDIRECTOR_QUERY_PARAM_ROOT_CONTEXT = "rootContext";

	//http client settings for redirector servlet
	Integer REDIRECTOR_THREAD_COUNT = 100;
	/**
	 * At most 2 pooled connections per route out of 100 in total.
	 */
	Integer REDIRECTOR_THREAD_COUNT_PER_ROUTE = 2;
	/**
	 * The redirector reuses the general HTTP timeouts, both 60000.
	 */
	Integer REDIRECTOR_SOCKET_TIMEOUT = HTTP_SOCKET_CONNECTION_TIMEOUT;
	Integer REDIRECTOR_CONNECTION_TIMEOUT = HTTP_CONNECTION_TIMEOUT;

	String SPACE_STRING = " ";
	String LEFT_PARENTHESIS = " (";
	String SINGLE_DASH = " - ";
	String RIGHT_PARENTHESIS = ")";

	/**
	 * For "/a/b/c.zul" the groups are "/a", "/", "b", "/c" and ".zul"; the last group starts at
	 * the final dot, and a path with no dot after the second segment does not match.
	 */
	String URL_EXTENSION_PATTERN = "(/\\w+)(/)(\\w+)(.*)([.].*)";

	/**
	 * Splits a path into five groups; "/a/b/c/d" gives "/a", "/", "b", "/", "c/d". The lazy third
	 * group stops at the first slash after the second segment, so at least three slashes are
	 * needed.
	 */
	String PRODUCT_URL_PATTERN = "^(/\\w+)(/)(.*?)(/)(.*)$";

	/**
	 * A slash followed by word characters, e.g. "/overview" gives "/" and "overview".
	 */
	String CWF_URL_PATTERN = "(/)(\\w+)";

	//MVC REST URL Constants
	String SSRS_REPORT_MANAGER_URL = "http://<machine_name>/Reports_Server/Pages/Report.aspx";

	
	//SSRS RS URL 
	String SSRS_REPORT_FROM_FOLDER_URL= "/Reports/GetAllReportsFromFolder?folder=%s&recursive=true";

	/**
	 * Both placeholders are %d, so userId and productId must be integral values or String.format
	 * throws.
	 */
	String SSRS_PRODUCT_REPORT_FOR_USER_URL= "/Reports/GetReports?userId=%d&productId=%d";
	 // URL encoding value.
		String UTF8_ENCODING = "UTF-8";

	//SSRS report specific constants
	String SSRS_REPORT_ID_PARM = "reportId";
	String SSRS_REPORT_FILE_FORMAT = "rdl";

	String REPORTING_SERVICE_IS_DISABLED = "Reporting service is disabled";
	/**
	 * Five %s placeholders in order: product id, product name, instance name, role id, role name.
	 */
	String PERMISSIONS = "<Permission><ProductId>%s</ProductId><ProductName>%s</ProductName><InstanceName>%s</InstanceName><RoleId>%s</RoleId><RoleName>%s</RoleName></Permission>";
	/**
	 * UserId takes an integral value; the third placeholder is %s and takes the permission text.
	 */
	String USER = "<User><UserId>%d</UserId><UserName>%s</UserName><Permissions>%s</Permissions></User>";
	/**
	 * Starts with "&", so it follows an existing query parameter.
	 */
	String PREFIX = "&user=";
	String UTF = "utf-8";


    String ERROR_IMAGE = "/images/error_icon.svg";
	String WARNING_IMAGE = "/images/warning_white.svg";
	String HELP_IMAGE = "/images/help-icon.svg";
	String INFO_IMAGE = "/images/info_white.svg";
	String ERROR_LABEL = "Error";
	String WARNING_LABEL = "Warning";
	String INFORMATION_LABEL = "Information";
	String QUESTION_LABEL = "Question";
	String CONFIRMATION_LABEL = "Confirmation";
	String SAVE_LABEL = "Save";
	String UNKNOWN_ALERT_SEVERITY_IMAGE = "instance-unknown-16x16";

	String IXLERIA_JWT_TOKEN_KEY = "CWF_JWT_TOKEN_KEY";
	
	String IXLERIA_RANDOM_SESSION_UID = "IXLERIA_RANDOM_SESSION_UID";

    String FILTER_DATAMODEL_KEY = "FilterDataModel";


    String HTTP_SCHEME = "http";
    String HTTPS_SCHEME = "https";
    Integer DEFAULT_HTTPS_PORT = 443;

	/**
	 * The trailing colon separates this marker from whatever is appended to it.
	 */
	String LOG_OUT_STRING = "ixleria-cwf-credentials-expired-for-user:";
	
	String LOG_OUT_ALL_USERS_STRING = "ixleria-cwf-expire-credentials-for-all";
	
		String IXLERIA_CURRENT_PRODUCT ="IXLERIA_CURRENT_PRODUCT";
		String DBA_VISIBLE_ATTRIBUTE = "IXLERIA-CWF-DBA-VISIBLE";
		
		int SHOW_DASHBOARD_TO_ALL_USERS = 0;
		int SHOW_DASHBOARD_TO_USERS_HAVING_PERMISSION_IN_MORE_THAN_1_PRODUCT = 2;

	String EJM_USER_SESSION_SETTINGS_PROPERTY = "ejmUserSessionSettings";
		
	//List of overview widget filter keys
	List<String> SIM_OVERVIEW_WIDGET_FILTER_KEYS = Arrays.asList(new String[]{
		  "explorer-filter-by-tags-key",
		  "explorer-group-by-key"
	});

	String USER_GLOBAL_SESSION_ID = "USER_GLOBAL_SESSION_ID";
	String SQL_INVENTORY_MANAGER = "SQLInventoryManager";
	String SQL_EJM = "SQLEJM";
}
