// Replacement for the mail service that RecoveryMailSendingTask posts to, which can't be had
// here: a small HTTP server on this machine's loopback address. It takes the form the task posts
// (email, passcode, name, appname), writes the mail it would send into a mailbox file and answers
// "Message has been sent"; a missing or malformed e-mail address is refused.
//
// Start it with:  java stubs/mailer/mailer/MailerServer.java [port, default 8025] [mailbox file, default mailbox.txt]
package mailer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MailerServer {
    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Starts the server on the loopback address (port 0: any free port) and returns it. */
    public static HttpServer start(int port, Path mailbox) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = form.get("email");
            String answer;
            int status;
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = "Only POST is served";
            } else if (email == null || !ADDRESS.matcher(email).matches()) {
                status = 400;
                answer = "Invalid e-mail address";
            } else {
                String app = form.getOrDefault("appname", "");
                String mail = "To: " + email + "\nSubject: Your " + app + " PIN\n\n"
                        + form.getOrDefault("name", "") + ",\n\nyour " + app + " PIN is "
                        + form.getOrDefault("passcode", "") + ".\n\n";
                synchronized (MailerServer.class) {
                    Files.write(mailbox, mail.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                status = 200;
                answer = "Message has been sent";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        Path mailbox = Paths.get(args.length > 1 ? args[1] : "mailbox.txt");
        HttpServer server = start(port, mailbox);
        System.out.println("Mailer on http://127.0.0.1:" + server.getAddress().getPort()
                + "/verify/forgetpassword.php, writing to " + mailbox.toAbsolutePath());
    }
}
