// Stand-in for the sign-in (single sign-on) server's OAuth2 token endpoint: the parts' bean
// clientCredentialsOAuth2RestTemplate takes its client-credentials token here.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * POST /oauth/token (grant_type=client_credentials): issues a bearer token to the one client that the
 * settings standin.oauth2.client-id / client-secret name, given by HTTP Basic or as the form fields
 * client_id / client_secret; any other client gets 401 invalid_client. Issued tokens are kept in
 * memory until they expire; /oauth/introspect (RFC 7662, also as /oauth/check_token) tells the
 * parts' resource side whether one is active and for which client.
 */
@RestController
public class TokenRoutes {

    private final String clientId;
    private final String clientSecret;
    private final long validitySeconds;

    /** token to [client id, expiry, issue time] (epoch milliseconds) */
    private final Map<String, Object[]> issued = new ConcurrentHashMap<>();

    public TokenRoutes(@Value("${standin.oauth2.client-id}") String clientId,
                       @Value("${standin.oauth2.client-secret}") String clientSecret,
                       @Value("${standin.oauth2.token-validity-seconds:3600}") long validitySeconds) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.validitySeconds = validitySeconds;
    }

    @PostMapping(value = "/oauth/token", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> token(
            @RequestHeader(value = "Authorization", required = false) String authorization,
            @RequestParam(value = "grant_type", required = false) String grantType,
            @RequestParam(value = "client_id", required = false) String formClientId,
            @RequestParam(value = "client_secret", required = false) String formClientSecret,
            @RequestParam(value = "scope", required = false) String scope) {
        String[] client = clientOf(authorization, formClientId, formClientSecret);
        String id = client == null ? null : client[0];
        String secret = client == null ? null : client[1];
        if (!clientId.equals(id) || !clientSecret.equals(secret)) {
            return error(HttpStatus.UNAUTHORIZED, "invalid_client", "Bad client credentials");
        }
        if (!"client_credentials".equals(grantType)) {
            return error(HttpStatus.BAD_REQUEST, "unsupported_grant_type", "Unsupported grant type: " + grantType);
        }
        long now = System.currentTimeMillis();
        issued.values().removeIf(entry -> (long) entry[1] <= now);
        String token = UUID.randomUUID().toString();
        issued.put(token, new Object[]{id, now + validitySeconds * 1000L, now});
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", token);
        body.put("token_type", "bearer");
        body.put("expires_in", validitySeconds);
        if (scope != null && !scope.isEmpty()) {
            body.put("scope", scope);
        }
        return ResponseEntity.ok().header("Cache-Control", "no-store").body(body);
    }

    /**
     * Token introspection (RFC 7662): the caller authenticates as the client (HTTP Basic or the form
     * fields, else 401); the answer is {"active": false} for a token this route did not issue or that
     * has expired, otherwise active with the client id (also as sub), expiry and issue time.
     */
    @RequestMapping(value = {"/oauth/introspect", "/oauth/check_token"}, method = {RequestMethod.GET, RequestMethod.POST},
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> introspect(
            @RequestHeader(value = "Authorization", required = false) String authorization,
            @RequestParam("token") String token,
            @RequestParam(value = "client_id", required = false) String formClientId,
            @RequestParam(value = "client_secret", required = false) String formClientSecret) {
        String[] client = clientOf(authorization, formClientId, formClientSecret);
        if (client == null || !clientId.equals(client[0]) || !clientSecret.equals(client[1])) {
            return error(HttpStatus.UNAUTHORIZED, "invalid_client", "Bad client credentials");
        }
        Object[] entry = issued.get(token);
        Map<String, Object> body = new LinkedHashMap<>();
        if (entry == null || (long) entry[1] <= System.currentTimeMillis()) {
            body.put("active", false);
            return ResponseEntity.ok(body);
        }
        body.put("active", true);
        body.put("client_id", entry[0]);
        body.put("sub", entry[0]);
        body.put("username", entry[0]);
        body.put("token_type", "bearer");
        body.put("iat", (long) entry[2] / 1000L);
        body.put("exp", (long) entry[1] / 1000L);
        return ResponseEntity.ok(body);
    }

    /** [id, secret] from HTTP Basic, else from the form fields; null when malformed or missing. */
    private static String[] clientOf(String authorization, String formClientId, String formClientSecret) {
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
        }
        return formClientId == null ? null : new String[]{formClientId, formClientSecret};
    }

    private static ResponseEntity<Map<String, Object>> error(HttpStatus status, String error, String description) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return ResponseEntity.status(status).body(body);
    }
}
