// Stand-in for the service's statistics servers (README "Stand-in server"): they take the app's
// reports (installs, logins, clicks, feedback, network tests, delays, crashes) and keep them.
package standin.server;

/**
 * The report endpoints. Each report is accepted (signature checked when it carries one) and kept
 * in the request log, where a test reads it with {@link StandInServer#requestsTo}.
 */
final class LogEndpoints {

    private static final String[] REPORTS = {
            "api/v1/dlclient/install_app",
            "api/v1/dlclient/login_app",
            "api/v1/videoPlayStat",
            "api/v1/dlbbs/message_center",
            "api/v1/guidePageStat",
            "api/v1/dlclient/user_feedback",
            "api/v1/dlclient/change_root_mode",
            "api/v1/dlclient/network_testing",
            "api/v1/delaylog",
            "api/v1/dlclient/abnormal",
            "api/app/abnormal.php"};

    void register(Routes routes) {
        for (String path : REPORTS) {
            routes.add(path, r -> Reply.ok("Received", null));
        }
    }
}
