// Part of the news-server stand-in (AWS can't be reached here): answers the SNS Query API actions the
// push code uses, in the XML form the AWS SDK reads. Endpoints and subscriptions are kept in memory.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Sns {
    private static final String NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private final Map<String, Map<String, String>> endpoints = new LinkedHashMap<>();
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
                for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet()) {
                    if (token.equals(e.getValue().get("Token")) && e.getKey().startsWith(app.replace(":app/", ":endpoint/"))) arn = e.getKey();
                }
                if (arn == null) {
                    arn = app.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                    Map<String, String> attrs = new LinkedHashMap<>();
                    attrs.put("Token", token);
                    attrs.put("Enabled", "true");
                    if (p.containsKey("CustomUserData")) attrs.put("CustomUserData", p.get("CustomUserData"));
                    attrs.putAll(attributes(p));
                    endpoints.put(arn, attrs);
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
            case "Unsubscribe":
                if (subscriptions.remove(String.valueOf(p.get("SubscriptionArn"))) == null)
                    return error(404, "NotFound", "Subscription does not exist");
                return ok(action, null);
            case "GetEndpointAttributes": {
                Map<String, String> attrs = endpoints.get(String.valueOf(p.get("EndpointArn")));
                if (attrs == null) return error(404, "NotFound", "Endpoint does not exist");
                StringBuilder b = new StringBuilder("<Attributes>");
                for (Map.Entry<String, String> e : attrs.entrySet()) {
                    b.append("<entry><key>").append(esc(e.getKey())).append("</key><value>")
                            .append(esc(e.getValue())).append("</value></entry>");
                }
                return ok(action, b.append("</Attributes>").toString());
            }
            case "SetEndpointAttributes": {
                Map<String, String> attrs = endpoints.get(String.valueOf(p.get("EndpointArn")));
                if (attrs == null) return error(404, "NotFound", "Endpoint does not exist");
                attrs.putAll(attributes(p));
                return ok(action, null);
            }
            default:
                return error(400, "InvalidAction", "Unknown action " + action);
        }
    }

    /** Reads Attributes.entry.N.key / Attributes.entry.N.value pairs. */
    private static Map<String, String> attributes(Map<String, String> p) {
        Map<String, String> attrs = new LinkedHashMap<>();
        for (int n = 1; p.containsKey("Attributes.entry." + n + ".key"); n++) {
            attrs.put(p.get("Attributes.entry." + n + ".key"), p.getOrDefault("Attributes.entry." + n + ".value", ""));
        }
        return attrs;
    }

    private static Object[] ok(String action, String result) {
        String body = "<" + action + "Response xmlns=\"" + NS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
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
