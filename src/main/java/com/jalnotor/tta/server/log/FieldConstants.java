/*
 * Names the keys under which JServerLogMessage stores its field values and prints them as
 * key=value pairs after the leading category entry of each machine-readable line. ILogPolicy and
 * JServerLogMessage extend or implement this interface, so they see the constants without a
 * qualifier. Each string is the literal key text in the log output. Changing a string changes the
 * format that any log reader must match, while renaming the Java constant does not. Values are
 * escaped before printing but keys are not, so a key must never contain '&', ',', '=', CR or LF.
 */
package com.jalnotor.tta.server.log;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers below add
 * nothing. Each constant is a compile-time String, so its value is copied into every class that
 * uses it, and changing it needs those classes rebuilt.
 */
public interface FieldConstants {

	//used in typical log message
	public final static String FIELD_PID = "pid";
	/**
	 * The JServerLogMessage constructor sets this to the name of the thread that creates the
	 * message.
	 */
	public final static String FIELD_THREAD = "thread";
	/**
	 * Set once per message, while holding the JServerLogMessage.class lock, to the larger of the
	 * current time and the last id plus one, so ids strictly increase within a process. For
	 * example, with last id 1000 and clock 1000 the id is 1001, a second call at 1000 gives 1002,
	 * and a call at 1005 gives 1005.
	 */
	public final static String FIELD_ID = "id";
	/**
	 * The category is not kept in the fields table: writeLogMessage prints it first, taken from
	 * the event. Setting a field under this key as well would print a second category entry later
	 * in the same line.
	 */
	public final static String FIELD_CATEGORY = "category";
	/**
	 * Holds the raw millisecond clock reading as a Long, taken at construction; unlike the id, it
	 * can be the same for two messages.
	 */
	public final static String FIELD_SYSTIME = "systime";
	/**
	 * Formatted at construction with the shared US-locale pattern yyyy/MM/dd HH:mm:ss.SSS, under a
	 * lock because SimpleDateFormat is not thread-safe. The value opens the header built by
	 * toString(LogEvent).
	 */
	public final static String FIELD_DATE = "date";
	/**
	 * Holds the peer DNS name from BasicServerPolicy, looked up on the first message and cached
	 * statically. If the lookup gives null, setField skips the key and the next message tries
	 * again.
	 */
	public final static String FIELD_LOCALHOST = "localhost";
	/**
	 * Key for the explanation stored by setExplanation. toString() returns its text, or "null"
	 * when unset. The same string "info" is ILogPolicy.LEVEL_INFORMATION, which is matched against
	 * categories rather than used as a key.
	 */
	public final static String FIELD_INFO = "info";

	//these are general purpose fields
	public final static String FIELD_EVENT = "event";
	/**
	 * writeLogMessage handles every key alike. An Object[] value is printed once, with its
	 * elements escaped and joined by '&', so {"a","b"} gives ",key=a&b". A zero-length array
	 * prints nothing for its key, and because setField ignores null, a key set to null never
	 * appears.
	 */
	public final static String FIELD_TIME_PERIOD = "time-period";
	public final static String FIELD_JAVA_PROPERTIES = "java-properties";
	public final static String FIELD_EXTERNAL_INFO = "external-info";
	public final static String FIELD_FILE = "file";
	public final static String FIELD_JAVA_CLASS = "java-class";
	public final static String FIELD_JAVA_EXCEPTION = "java-exception";
	/**
	 * Whatever text a value yields, its CR and LF are escaped, so even multi-line content stays on
	 * one log line.
	 */
	public final static String FIELD_THROWABLE_STACK_TRACE = "throwable-stack-trace";
	public final static String FIELD_USER = "user";
	public final static String FIELD_TFN_NAME = "tfn-name";
	public final static String FIELD_HOST = "host";
	public final static String FIELD_LOCATION = "location";
	public final static String FIELD_IP_ADDRESS = "ip-address";
	public final static String FIELD_IP_PORT = "ip-port";
	public final static String FIELD_NAMESPACE = "namespace";
	/**
	 * This key differs by one letter from FIELD_ATTRIBUTE further down; they are separate table
	 * entries, so setting one never replaces the other.
	 */
	public final static String FIELD_ATTRIBUTES = "attributes";
	public final static String FIELD_ATTRIBUTE_NAME = "attribute-name";
	public final static String FIELD_URL = "url";
	public final static String FIELD_ENCODING_NAME = "encoding-name";
	public final static String FIELD_LOCK = "lock";
	public final static String FIELD_COMMAND_LINE = "command-line";
	public final static String FIELD_TIME = "time";
	public final static String FIELD_STATE = "state";
	public final static String FIELD_TFN_FLAVOUR = "tfn-flavour";
	
	//JNDI specific fields
	public final static String FIELD_JNDI_EVENT_TYPE = "jndi-event-type";
	/**
	 * The JNDI keys carry the jndi- prefix except FIELD_JAVA_OBJECT, whose string is java-object.
	 */
	public final static String FIELD_JNDI_BINDING = "jndi-binding";
	public final static String FIELD_JNDI_CHANGE_INFO = "jndi-change-info";
	public final static String FIELD_JNDI_SEARCH_CONTROLS = "jndi-search-controls";
	public final static String FIELD_JNDI_SEARCH_FILTER = "jndi-search-filter";
	public final static String FIELD_JNDI_FILTER_ARGS = "jndi-filter-args";
	public final static String FIELD_JNDI_NAME = "jndi-name";
	public final static String FIELD_JAVA_OBJECT = "java-object";
	
	//server replication fields
	public final static String FIELD_REPL_DELTA_ACTION = "repl-delta-action";
	public final static String FIELD_REPL_REPLICA_VERSION = "repl-replica-version";
	
	//license related fields
	public final static String FIELD_LICENSE_TYPE = "license-type";
	/**
	 * The group headings only sort the source; the output holds nothing but the key string, so a
	 * key's group has no effect on how it is written.
	 */
	public final static String FIELD_LICENSE_CONSUMED = "license-consumed";
	public final static String FIELD_LICENSE_DELTA = "license-delta";
	public final static String FIELD_LICENSE_AVAILABLE = "license-available";
	public final static String FIELD_LICENSE_KEY = "license-key";
	public final static String FIELD_LICENSE_COMPONENTS = "license-components";

	//LBS related fields
	public final static String FIELD_LBS_IO = "lbs-io";
	public final static String FIELD_LBS_STATE = "lbs-state";
	public final static String FIELD_LBS_VARIABLE_SETTING = "lbs-variable-setting";
	public final static String FIELD_LBS_ITEM_STR = "lbs-item-str";
	public final static String FIELD_LBS_ITEM_INT = "lbs-item-int";
	public final static String FIELD_LBS_ITEM_INT2 = "lbs-item-int2";
	public final static String FIELD_LBS_CONFIG = "lbs-config";
	/**
	 * These three keys use the lb- prefix in their strings, not lbs- like the ones above.
	 */
	public final static String FIELD_LB_CPUTABLE_REF = "lb-cputable-ref";
	public final static String FIELD_LB_CPUTABLE_ENTRY = "lb-cputable-entry";
	public final static String FIELD_LB_SESSIONTABLE_SESSIONCOUNT = "lb-sessiontable-sessioncount";
	
	//LBT3 related fields
	public final static String FIELD_COMMAND_ROLE = "command-role";
	public final static String FIELD_HEAP_SIZE = "heap-size";
	public final static String FIELD_METRICS_ID = "metrics-id";
	public final static String FIELD_UTIME = "utime";
	public final static String FIELD_PRINT_JOB_NAME = "print-job-name";
	public final static String FIELD_PRINT_PACKET = "print-packet";

	//JOSI related fields
	public final static String FIELD_JOSI_TOKEN = "josi-token";
	public final static String FIELD_JOSI_OBJECT = "josi-object";

	//HTTP related fields
	public final static String FIELD_HTTP_METHOD = "http-method";
	public final static String FIELD_HTTP_URI = "http-uri";
	public final static String FIELD_HTTP_ERROR_CODE = "http-error-code";
	public final static String FIELD_HTTP_ERROR_DESC = "http-error-desc";
	public final static String FIELD_HTTP_ERROR_MESSAGE = "http-error-message";

	//launch related fields
	public final static String FIELD_LAUNCH_REDIRECT_FLAG = "launch-redirect-flag";
	/**
	 * This group also holds FIELD_TIER2_LOAD_BALANCING_POLICY and the admin- keys, whose strings
	 * start with admin- even though the heading says launch.
	 */
	public final static String FIELD_LAUNCH_SESSION_NAME = "launch-session-name";
	public final static String FIELD_TIER2_LOAD_BALANCING_POLICY = "tier2-load-balancing-policy";
	public final static String FIELD_LAUNCH_GROUP = "launch-group";
	public final static String FIELD_ADMIN_OBJECT = "admin-object";
	public final static String FIELD_ADMIN_OBJECT_LIST = "admin-object-list";
	public final static String FIELD_ADMIN_GUI_COMPONENT_NAME = "admin-gui-component-name";
	public final static String FIELD_ADMIN_NAME = "admin-name";
	public final static String FIELD_ADMIN_EVENT_TYPE = "admin-event-type";
	public final static String FIELD_ADMIN_GUI_OPERATION_KEY = "admin-gui-operation-key";
	public final static String FIELD_ADMIN_PROBLEM_DESCRIPTION = "admin-problem-description";
	public final static String FIELD_ADMIN_TFN_NAME = "admin-tfn-name";
	public final static String FIELD_ADMIN_ENS_NAME = "admin-ens-name";
	public final static String FIELD_ADMIN_DRAG_NAME = "admin-drag-name";
	public final static String FIELD_ADMIN_DATAFLAVOR = "admin-dataflavor";
	public final static String FIELD_ADMIN_TTATYPE = "admin-ttatype";
	public final static String FIELD_ADMIN_RESOURCE_KEY = "admin-resource-key";
	public final static String FIELD_ADMIN_RESOURCE_VALUE = "admin-resource-value";
	public final static String FIELD_ADMIN_BEAN_NAME = "admin-bean-name";
	public final static String FIELD_ADMIN_BUNDLE_KEY = "admin-bundle-key";
	public final static String FIELD_ADMIN_BUNDLE_NAME = "admin-bundle-name";
	public final static String FIELD_ADMIN_BUNDLE_CONTENT = "admin-bundle-content";
	public final static String FIELD_ADMIN_HOSTNAME = "admin-hostname";

	//using the external program exit code
	public final static String FIELD_EXTERNAL_PROG_EXIT_CODE = "external-prog-exit-code";

	//SERVICE STARTUP FIELDS
	public final static String FIELD_SERVICE_METHOD = "service-method";
	public final static String FIELD_SERVICE_NAME = "service-name";

	//LOGGING MESSAGES
	public final static String FIELD_LOG_FILTER = "log-filter";
	/**
	 * Field order after the category follows Hashtable enumeration, which is not fixed. Readers
	 * must find a key by name, never by its position in the line.
	 */
	public final static String FIELD_LOG_CATEGORY = "log-category";
	public final static String FIELD_LOG_SINK = "log-sink";

	//IP FILTER
	public final static String FIELD_DISAMBIGUATION_ATTRIBUTE = "disambiguation-attribute";
	public final static String FIELD_IP_FILTER_ACTION = "ip-filter-action";

	//SECURITY-RELATED
	public final static String FIELD_SECURITY_TYPE = "security-type";

	//LAUNCHLB REPLICATION
	public final static String FIELD_COMPONENT = "component";
	public final static String FIELD_SERVER_ROLE = "server-role";
	public final static String FIELD_SERVER_STATUS = "server-status";
	public final static String FIELD_SESSION_NUMBER = "session-number";
	public final static String FIELD_SESSION_ID = "session-id";

	//LBT3
	public final static String FIELD_WORKER_COUNT = "worker-count";

	//LBT3 BALANCE LOG MESSAGES
	public final static String FIELD_LAUNCH_HOST_GROUP = "launch-host-group";
	/**
	 * FIELD_LAUNCH_HOST_GROUP and FIELD_LAUNCH_HOST_GROUP2 are distinct keys, so one message can
	 * carry both.
	 */
	public final static String FIELD_LBT3_SET = "lbt3-set";
	public final static String FIELD_LBT3_HOSTS = "lbt3-hosts";
	public final static String FIELD_LBT3_STATISTIC_NAME = "lbt3-statistic-name";
	public final static String FIELD_LBT3_STATISTIC_VALUE = "lbt3-statistic-value";
	public final static String FIELD_LBT3_STATISTIC_MAX = "lbt3-statistic-max";
	public final static String FIELD_LBT3_ID = "lbt3-id";
	public final static String FIELD_LBT3_SP = "lbt3-sp";
	public final static String FIELD_LBT3_TIMESTAMP = "lbt3-timestamp";
	public final static String FIELD_LBT3_ALGORITHM = "lbt3-algorithm";
	public final static String FIELD_LBT3_RETRIES = "lbt3-retries";
	public final static String FIELD_LBT3_TIMEOUT = "lbt3-timeout";
	public final static String FIELD_LAUNCH_HOST_GROUP2 = "launch-host-group2";
	public final static String FIELD_LBT3_STATUS = "lbt3-status";
	public final static String FIELD_LBT3_LAUNCHSTATE = "lbt3-launchstate";
	public final static String FIELD_LBT3_WINDOWSIZE = "lbt3-windowsize";
	public final static String FIELD_LBT3_SAMPLERATE = "lbt3-samplerate";
	public final static String FIELD_LBT3_REPLYFREQUENCY = "lbt3-replyfrequency";
	public final static String FIELD_LBT3_PERCENTCHANGE = "lbt3-percentchange";
	public final static String FIELD_LBT3_WEIGHTING = "lbt3-weighting";
	public final static String FIELD_LBT3_WINSESSIONCOST = "lbt3-winsessioncost";
	public final static String FIELD_LBT3_WINSESSIONLIFETIME = "lbt3-winsessionlifetime";
	public final static String FIELD_LBT3_ADDRESS = "lbt3-address";
	public final static String FIELD_LBT3_REQUEST = "lbt3-request";
	public final static String FIELD_LBT3_RESPONSE = "lbt3-response";
	public final static String FIELD_LBT3_SPARECAPACITIES = "lbt3-sparecapacities";
	public final static String FIELD_LBT3_STATISTICS = "lbt3-statistics";
	public final static String FIELD_LBT3_XSESSIONCOST = "lbt3-xsessioncost";
	public final static String FIELD_LBT3_XSESSIONLIFETIME = "lbt3-xsessionlifetime";

	//LBTHREE BALANCING RELATED MESSAGES
	public final static String FIELD_MUPP_ID = "mupp-id";
	/**
	 * Setting the same key twice on one message goes through Hashtable.put, so the later value
	 * replaces the earlier one and only it is written.
	 */
	public final static String FIELD_CONNECTION_ID = "connection-id";
	public final static String FIELD_PROTOCOL_TYPE = "protocol-type";
	public final static String FIELD_LBT3_CHARSESSIONCOST = "lbt3-charsessioncost";
	public final static String FIELD_LBT3_CHARSESSIONLIFETIME = "lbt3-charsessionlifetime";
	
	//ARRAY SIZE FIELD
	public final static String FIELD_ARRAY_SIZE = "array-size";
	/**
	 * Numbers are stored as objects and turned into text by LogPolicy.toSimpleString at write
	 * time, like any other value.
	 */
	public final static String FIELD_NUMBER_OF_ENTRIES = "number-of-entries";
	
	//Others
	public final static String FIELD_SHORT_NAME = "short-name";
	public final static String FIELD_SECONDS = "seconds";
	public final static String FIELD_LEVEL = "level";
	public final static String FIELD_EVENTNAME = "eventname";
	public final static String FIELD_FAULT_CODE = "fault-code";
	public final static String FIELD_FAULT_STRING = "fault-string";
	public final static String FIELD_SOAP_CONNECTION_ID = "soap-connection-id";
	public final static String FIELD_CLIENT_ID = "client-id";
	public final static String FIELD_EMULATORSESSION_ID = "emulatorsession-id";
	public final static String FIELD_EVENTKEYS = "eventkeys";
	public final static String FIELD_ENTRYNAME = "entryname";
	public final static String FIELD_LAUNCH_FORCE_AUTH = "launch-force-auth";
	public final static String FIELD_LAUNCH_TOGGLE = "launch-toggle";
	public final static String FIELD_TRANSACTION_ID = "transaction-id";
	public final static String FIELD_SOAP_RESPONSE = "soap-response";
	
	public final static String FIELD_ATTRIBUTE = "attribute";
	/**
	 * The tab before "join" is only source whitespace; the key is still join.
	 */
	public final static String FIELD_JOIN =	"join";
	public final static String FIELD_CLIENT_IP = "client-ip";
	public final static String FIELD_CALL_COUNT = "call-count";
	public final static String FIELD_SERVER_NAME = "server-name";
	public final static String FIELD_BEAN_NAME = "bean-name";
	public final static String FIELD_METHOD_NAME = "method-name";
	
	public final static String FIELD_REQUEST_COUNT = "request-count";
	public final static String FIELD_POOL_NAME = "pool-name";
	public final static String FIELD_OBJECT_ARRAY = "object-array";
	public final static String FIELD_ADMIN_SESSION_ID = "admin-session-id";
	public final static String FIELD_KEYWORD = "keyword";
	public final static String FIELD_AUTH_NAME = "auth-name";
	public final static String FIELD_TCC_VERSION = "tcc-version";
	public final static String FIELD_EMULATOR_SESSIONS = "emulator-sessions";
	/**
	 * A new key should get a lowercase, hyphenated string not used above. Two constants with the
	 * same string would share one table entry, and each setField through either would overwrite
	 * the other.
	 */
	public final static String FIELD_REALM = "realm";

}
