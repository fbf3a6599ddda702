/*
 * Gives readable Java identifiers to lower-case attribute strings, so code can write
 * ISchemaNames.SESSION_STATE instead of the literal. Every field is a String initialised from a
 * literal, which makes it a compile-time constant: javac copies the text into each class that
 * reads it, so editing a value here only reaches other classes once they are recompiled. Renaming
 * a constant affects only Java references, while editing a value changes the string that every
 * reference yields.
 */
package com.lorranix.tta.webservices;

/**
 * Attribute name strings for the Lorranix web service calls. Fields in an interface are
 * implicitly public static final, so the modifiers add nothing, and any class that implements this
 * interface inherits every name. Several constants share one value, so comparing strings cannot
 * tell them apart.
 */
public interface ISchemaNames {
    /* Schema Names */
    public static final String DN                            = "dn";
    /**
     * Like dn, cn, sn, uid, objectclass and l, this is a standard LDAP attribute name without the
     * scotta prefix; every other value in the table starts with scotta.
     */
    public static final String DESCRIPTION                   = "description";
    /**
     * The value is the single letter l, the LDAP locality attribute; it is unrelated to LOCATION,
     * whose value is scottalocation.
     */
    public static final String HOST_LOCATION                 = "l";
    /**
     * One of three distinct DNS-name attributes, with EXTERNALDNSNAME and PEERDNSNAME; the three
     * values differ, so choosing the wrong constant reads a different attribute.
     */
    public static final String DNS_NAME                      = "scottadnsname";
    /**
     * The value names a session template owner and shares no wording with the constant, so
     * searching for the constant name will not find occurrences of the literal.
     */
    public static final String ENSEQUIVNAME                  = "scottasessiontemplateowner";
    public static final String SESSIONSECURITY               = "scottasessionsecurity";
    public static final String THEME                         = "scottatheme";
    public static final String USER_LOCALE                   = "scottapreferredlocale";

    /**
     * From here the constants run roughly in alphabetical order of their Java names, though not
     * strictly: SCALABLE sits among the K and L entries.
     */
    public static final String AIP_BANDWIDTH                 = "scottaaipbandwidth";
    public static final String APPEARANCE                    = "scottaappearance";
    public static final String APP_KEY_MODE                  = "scottaapplicationkeymode";
    public static final String APPLET_HEIGHT                 = "scottaappletheight";
    public static final String APPLET_WIDTH                  = "scottaappletwidth";
    public static final String APPLICATION_PLACEMENT         = "scottaapplicationplacement";
    /**
     * Same value as COMMON_NAME below; a String switch that lists both as case labels fails to
     * compile with a duplicate label.
     */
    public static final String APP_NAME                      = "cn";
    /**
     * Not the same attribute as OBJECT_CLASS: this value is scottawebtopobjectclass, while
     * OBJECT_CLASS is the plain objectclass.
     */
    public static final String APP_TYPE                      = "scottawebtopobjectclass";
    public static final String ARGUMENTS                     = "scottaarguments";
    public static final String AUTOWRAP                      = "scottaautowrap";
    public static final String AUXILIARY_APPS                = "scottaauxiliaryapps";
    public static final String CGIPASSTHROUGH                = "scottacgipassthrough";
    public static final String CODE_PAGE                     = "scottacodepage";
    public static final String COLUMNS                       = "scottacolumns";
    public static final String COMMON_NAME                   = "cn";
    public static final String COMPRESSION                   = "scottacompression";
    public static final String CONTINUOUS_MODE               = "scottacontinuousmode";
    public static final String CONTROL_CODE                  = "scottacontrolcode";
    public static final String CURSOR_KEYMODE                = "scottacursorkeymode";
    public static final String CURSOR                        = "scottacursor";
    public static final String DELAYED_UPDATE                = "scottadelayedupdate";
    public static final String DISPLAY_ENGINE                = "scottadisplayenginepage";
    public static final String DOCUMENT                      = "scottahtmldocument";
    public static final String EMULATOR                      = "scottaemulator";
    public static final String ENVIRONMENT                   = "scottaenvironment";
    public static final String EURO_KEY_MAPPING              = "scottaeurokeymapping";
    public static final String EXTERNALDNSNAME               = "scottasessionexternaldnsname";
    /**
     * The value is scottasessionport; the external part of the constant name does not appear in
     * it.
     */
    public static final String EXTERNALPORT                  = "scottasessionport";
    public static final String FILE_PATH                     = "scottafilepath";
    public static final String FIXED_FONT_SIZE               = "scottafixedfontsize";
    public static final String FONT_FAMILY                   = "scottafontfamily";
    public static final String FONT_SIZE                     = "scottafontsize";
    public static final String FULL_SCREEN                   = "scottafullscreen";
    public static final String GRAPHICS_ACCELERATION         = "scottagraphicsacceleration";
    /**
     * Same string as WEBTOP_ITEM_PARENT; changing one without the other makes the two constants
     * name different attributes.
     */
    public static final String GROUP                         = "scottawebtopobjectsources";
    public static final String HOSTS                         = "scottahosts";
    public static final String ICON                          = "scottaicon";
    public static final String INHERIRIT_WEBTOP              = "scottainheritwebtop";
    public static final String INTERLACED_IMAGES             = "scottainterlacedimages";
    public static final String KEY_MAP_LOCK                  = "scottakeymaplock";
    public static final String KEYPAD_MODE                   = "scottakeypadmode";
    public static final String SCALABLE                      = "scottascalable";
    public static final String LAST_ACTIVITY_CDM             = "scottacdmlastactivity";
    public static final String LAST_ACTIVITY_PRINT           = "scottaprintlastactivity";
    /**
     * The value spells out emulatorsession where the constant says EM, so the string cannot be
     * derived from the name as it can for the print variant.
     */
    public static final String LAST_ACTIVITY_EM              = "scottaemulatorsessionlastactivity";
    public static final String LINES                         = "scottalines";
    public static final String LOCATION                      = "scottalocation";
    public static final String LOGIN_SCRIPT                  = "scottaloginscript";
    /**
     * Same string as SESSION_LOGINTIME; both constants denote one attribute.
     */
    public static final String LOGIN_TIME                    = "scottasessionlogintime";
    public static final String MAX_INSTANCES                 = "scottamaxinstances";
    public static final String MIDDLE_MOUSE_TIMEOUT          = "scottamiddlemousetimeout";
    public static final String OBJECT_CLASS                  = "objectclass";
    public static final String OUT_OF_PLACE                  = "scottaoutofplace";
    /**
     * Holds only the name of the attribute under which a password is stored, not a password
     * itself.
     */
    public static final String PASSWORD                      = "scottapassword";
    public static final String PASSWORD_TYPE                 = "scottapasswordtype";
    public static final String PEERDNSNAME                   = "scottasessionpeerdnsname";
    public static final String PRINT_COPIES                  = "scottaprintcopies";
    /**
     * Here and in PRINT_FQNAME and PRINT_THIRD_TIER_USER the wording of the value departs from the
     * constant name, so match on the literal value, not the name, when looking for this attribute
     * in stored data.
     */
    public static final String PRINT_DOCNAME                 = "scottaprintname";
    public static final String PRINT_FILENAME                = "scottaprintfilename";
    public static final String PRINT_FORMAT                  = "scottaprintformat";
    public static final String PRINT_FQNAME                  = "scottaprinttfnname";
    public static final String PRINT_PRINTUSER               = "scottaprintusername";
    public static final String PRINT_PRINTERNAME             = "scottaprintprintername";
    public static final String PRINT_SERVER                  = "scottaprintserver";
    public static final String PRINT_SIZE                    = "scottaprintsize";
    public static final String PRINT_STATUS                  = "scottaprintstatus";
    public static final String PRINT_THIRD_TIER_USER         = "scottaprintt3username";
    public static final String PRINT_TIMESTAMP               = "scottaprinttimestamp";
    public static final String ROOT_COLOR                    = "scottarootcolor";
    public static final String ROOT_TYPE                     = "scottaroottype";
    public static final String RUNNING_INSTANCES             = "scottarunninginstances";
    public static final String SCROLL_STYLE                  = "scottascrollstyle";
    public static final String SESSION_APPNAME               = "scottasessionappname";
    public static final String SESSIONCOOKIE                 = "scottasessioncookie";
    public static final String SESSION_EXIT                  = "scottasessionexit";
    public static final String SESSION_HEIGHT                = "scottasessionheight";
    /**
     * This is the attribute name scottasessionid, not a session identifier; the sessionId strings
     * passed to the service methods are runtime values, distinct from this constant.
     */
    public static final String SESSION_ID                    = "scottasessionid";
    public static final String SESSION_LAUNCHENS             = "scottasessionlaunchhostens";
    public static final String SESSION_LAUNCHHOST            = "scottasessionlaunchhostname";
    public static final String SESSION_LAUNCHTIME            = "scottasessionlaunchtime";
    /**
     * Repeats the value of LOGIN_TIME.
     */
    public static final String SESSION_LOGINTIME             = "scottasessionlogintime";
    public static final String SESSION_NAME                  = "scottasessionname";
    public static final String SESSION_OWNER                 = "scottasessionowner";
    public static final String SESSION_PEID                  = "scottasessionpeid";
    public static final String SESSION_STATE                 = "scottasessionstate";
    public static final String SESSION_USER                  = "scottasessionusername";
    public static final String SESSION_WIDTH                 = "scottasessionwidth";
    public static final String SESSION_RESUMABLE             = "scottasessionresumable";
    public static final String SHARE_RESOURCES               = "scottashareresources";
    public static final String SHARED_LOGIN                  = "scottasharedlogin";
    /**
     * The value is singular (scottastatusline) although the constant name is plural.
     */
    public static final String STATUS_LINES                  = "scottastatusline";
    public static final String SURNAME                       = "sn";
    public static final String SUSPEND                       = "scottasuspend";
    public static final String TERMINAL_TYPE                 = "scottaterminaltype";
    public static final String TRANSPORT                     = "scottatransport";
    public static final String TRY_LOCAL_WIN_APP             = "scottatrylocalwindowsapplication";
    /**
     * USER maps to uid, the standard LDAP user-id attribute, not to SESSION_USER's
     * scottasessionusername.
     */
    public static final String USER                          = "uid";
    public static final String VIEW_HOST_REPLY               = "scottaviewhostreply";
    public static final String WEBTOP_ITEM_NAME              = "scottawebtopobjectname";
    /**
     * A second name for the same string as GROUP.
     */
    public static final String WEBTOP_ITEM_PARENT            = "scottawebtopobjectsources";
    public static final String WIN_CURSOR                    = "scottawincursor";
    public static final String WINDOW_CLOSE_ACTION           = "scottawindowcloseaction";

}
