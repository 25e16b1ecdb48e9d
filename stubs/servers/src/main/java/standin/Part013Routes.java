package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the outside servers that part 013 (legal) calls:
 * <ul>
 * <li>the topology server's gather trigger, GET /part013/topology/node/doGather.action?ids=..: each
 * request's device ids are kept (GET /part013/topology/gathered lists them) and answered {"result": true};</li>
 * <li>the mail server of the change notices: a plain SMTP listener on 127.0.0.1:2525 that accepts every
 * message and keeps it (GET /part013/mail lists sender, recipients and data of each).</li>
 * </ul>
 */
@RestController
@RequestMapping("/part013")
public class Part013Routes {

    private static final Logger LOGGER = LoggerFactory.getLogger(Part013Routes.class);
    private static final int SMTP_PORT = 2525;

    private final List<JSONObject> gathered = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> mails = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket smtp;

    /** The ids arrive as ids=1&ids=2, or joined in one value as the caller writes them (ids=1&&ids=2). */
    @GetMapping("/topology/node/doGather.action")
    public JSONObject doGather(@RequestParam(value = "ids", required = false) List<String> ids) {
        JSONObject request = new JSONObject();
        request.put("ids", ids == null ? new JSONArray() : new JSONArray(new ArrayList<>(ids)));
        gathered.add(request);
        JSONObject reply = new JSONObject();
        reply.put("result", true);
        reply.put("ids", request.get("ids"));
        return reply;
    }

    @GetMapping("/topology/gathered")
    public List<JSONObject> gathered() {
        return new ArrayList<>(gathered);
    }

    @GetMapping("/mail")
    public List<JSONObject> mails() {
        return new ArrayList<>(mails);
    }

    @PostConstruct
    public void startSmtp() throws Exception {
        smtp = new ServerSocket(SMTP_PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!smtp.isClosed()) {
                try (Socket socket = smtp.accept()) {
                    session(socket);
                } catch (Exception e) {
                    if (!smtp.isClosed()) {
                        LOGGER.warn("smtp session failed", e);
                    }
                }
            }
        }, "part013-smtp");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @PreDestroy
    public void stopSmtp() throws Exception {
        smtp.close();
    }

    private void session(Socket socket) throws Exception {
        socket.setSoTimeout(30000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        reply(out, "220 127.0.0.1 stand-in SMTP");
        JSONObject mail = new JSONObject();
        JSONArray to = new JSONArray();
        String line;
        while ((line = in.readLine()) != null) {
            String upper = line.toUpperCase();
            if (upper.startsWith("EHLO") || upper.startsWith("HELO")) {
                reply(out, "250 127.0.0.1");
            } else if (upper.startsWith("MAIL FROM:")) {
                mail.put("from", line.substring(10).trim());
                reply(out, "250 OK");
            } else if (upper.startsWith("RCPT TO:")) {
                to.add(line.substring(8).trim());
                reply(out, "250 OK");
            } else if (upper.startsWith("DATA")) {
                reply(out, "354 end with <CRLF>.<CRLF>");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !".".equals(line)) {
                    data.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
                }
                mail.put("to", to);
                mail.put("data", data.toString());
                mails.add(mail);
                reply(out, "250 OK queued");
                mail = new JSONObject();
                to = new JSONArray();
            } else if (upper.startsWith("QUIT")) {
                reply(out, "221 bye");
                return;
            } else {
                // Any other command, RSET and unknown verbs included, gets 250 OK here; RFC 5321
                // asks for 500 or 502 on unknown commands, and RSET would also drop the sender and
                // recipients gathered so far, which stay in mail and to here.
                reply(out, "250 OK");
            }
        }
    }

    private static void reply(OutputStream out, String text) throws Exception {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
