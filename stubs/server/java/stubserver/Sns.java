// Part of the news-server stand-in (AWS can't be reached here): answers the SNS Query API actions the
// push code uses, in the XML form the AWS SDK reads. Endpoints and subscriptions are kept in memory.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Sns {
    private static final String NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private final Map<String, String> endpoints = new LinkedHashMap<>(); // EndpointArn -> token
    private final Map<String, String> subscriptions = new LinkedHashMap<>(); // SubscriptionArn -> endpoint

    /** Returns {status code, xml body}. */
    synchronized Object[] handle(Map<String, String> p) {
        String action = String.valueOf(p.get("Action"));
        switch (action) {
            case "CreatePlatformEndpoint": {
                String token = p.get("Token");
                if (token == null || token.isEmpty()) return error(400, "InvalidParameter", "Token is required");
                String app = p.getOrDefault("PlatformApplicationArn", "arn:aws:sns:us-east-1:000000000000:app/GCM/news");
                String arn = null;
                for (Map.Entry<String, String> e : endpoints.entrySet()) {
                    if (token.equals(e.getValue()) && e.getKey().startsWith(app.replace(":app/", ":endpoint/"))) arn = e.getKey();
                }
                if (arn == null) {
                    arn = app.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                    endpoints.put(arn, token);
                }
                return ok(action, "<EndpointArn>" + esc(arn) + "</EndpointArn>");
            }
            case "Subscribe": {
                String topic = p.get("TopicArn");
                if (topic == null || topic.isEmpty()) return error(400, "InvalidParameter", "TopicArn is required");
                String arn = topic + ":" + UUID.randomUUID();
                subscriptions.put(arn, String.valueOf(p.get("Endpoint")));
                return ok(action, "<SubscriptionArn>" + esc(arn) + "</SubscriptionArn>");
            }
            default:
                return error(400, "InvalidAction", "Unknown action " + action);
        }
    }

    private static Object[] ok(String action, String result) {
        String body = "<" + action + "Response xmlns=\"" + NS + "\">"
                + "<" + action + "Result>" + result + "</" + action + "Result>"
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
        return new Object[]{200, body};
    }

    private static Object[] error(int status, String code, String message) {
        String body = "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + code + "</Code><Message>"
                + esc(message) + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
        return new Object[]{status, body};
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
