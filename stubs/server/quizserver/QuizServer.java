// Stand-in for the quiz app's PHP server, which can't be had here: an HTTPS server on 127.0.0.1:443
// that answers every endpoint the app calls, computing each answer from
// the seed file stubs/server/seed.tsv and from what the app sends. It uses the keystore that the
// build makes (the javax.net.ssl.trustStore of the test JVM); stubs/hosts points the app's host
// names at it.
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizServer {

    public static class User {
        int id;
        public String fname, lname, email, password, picture;
    }

    public static class Played {
        public int userId, score, points;
        public String category, datetime;
    }

    public static final List<User> users = new ArrayList<>();
    static final Map<String, List<String[]>> questions = new LinkedHashMap<>();
    public static final List<Played> tests = new ArrayList<>();
    public static final List<String[]> feedback = new ArrayList<>();
    /** While set, every endpoint answers with a server error (500). */
    public static volatile boolean failing;
    private static HttpsServer server;

    /** Starts the server once per JVM and (re)loads the seed data. */
    public static synchronized void start() throws Exception {
        reset();
        if (server != null || System.getProperty("quizserver.started") != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/quiz/", QuizServer::handle);
        server.start();
        System.setProperty("quizserver.started", "true");
    }

    /** Forgets what the app sent and reloads the seed file. */
    public static synchronized void reset() throws IOException {
        failing = false;
        users.clear();
        questions.clear();
        tests.clear();
        feedback.clear();
        for (String line : Files.readAllLines(Paths.get("stubs/server/seed.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "user":
                    User user = new User();
                    user.id = Integer.parseInt(f[1]);
                    user.fname = f[2];
                    user.lname = f[3];
                    user.email = f[4];
                    user.password = f[5];
                    user.picture = f[6];
                    users.add(user);
                    break;
                case "category":
                    questions.put(f[1], new ArrayList<>());
                    break;
                case "question":
                    questions.get(f[1]).add(f);
                    break;
                case "test":
                    addTest(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), f[4], Integer.parseInt(f[5]));
                    break;
            }
        }
    }

    private static void addTest(int userId, String category, int score, String datetime, int points) {
        Played played = new Played();
        played.userId = userId;
        played.category = category;
        played.score = score;
        played.datetime = datetime;
        played.points = points;
        tests.add(played);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        try {
            synchronized (QuizServer.class) {
                if (failing) {
                    throw new IllegalStateException("server down");
                }
                answer = answer(path.substring(path.lastIndexOf('/') + 1), form).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 404 : 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static JSONObject answer(String endpoint, Map<String, String> form) throws Exception {
        JSONObject answer = new JSONObject();
        JSONArray list = new JSONArray();
        switch (endpoint) {
            case "login.php": {
                User user = userByEmail(form.get("email"));
                boolean success = user != null && user.password.equals(form.get("password"));
                answer.put("success", success);
                if (success) {
                    putUser(answer, user);
                    answer.put("email", user.email);
                }
                return answer;
            }
            case "getPassword.php": {
                User user = userByEmail(form.get("email"));
                if (user != null) {
                    System.out.println("[quiz server stand-in] would mail the password to " + user.email);
                }
                return answer.put("list", user != null);
            }
            case "getTop3Leader.php":
                for (Played best : board("ALL")) {
                    if (list.length() < 3) {
                        list.put(putUser(new JSONObject(), user(best.userId)).put("points", best.points));
                    }
                }
                return answer.put("list", list);
            case "getCategory.php":
                for (String category : questions.keySet()) {
                    list.put(new JSONObject().put("category_name", category));
                }
                return answer.put("list", list);
            case "getQuestion2.php": {
                List<String[]> rows = questions.get(form.get("category_name"));
                if (rows == null || rows.isEmpty()) {
                    return answer.put("list", JSONObject.NULL);
                }
                for (String[] q : rows) {
                    list.put(new JSONObject().put("question", q[2]).put("option_1", q[3]).put("option_2", q[4])
                            .put("option_3", q[5]).put("option_4", q[6]).put("answer", Integer.parseInt(q[7])));
                }
                return answer.put("list", list);
            }
            case "setScores.php":
                addTest(Integer.parseInt(form.get("user_id")), form.get("category_name"), Integer.parseInt(form.get("score")),
                        form.get("test_datetime"), Integer.parseInt(form.get("points")));
                return answer.put("success", true);
            case "getResults.php": {
                List<Played> board = board(form.get("category"));
                int page = Integer.parseInt(form.get("page_no"));
                int pages = (board.size() + 9) / 10;
                for (int i = (page - 1) * 10; i >= 0 && i < Math.min(page * 10, board.size()); i++) {
                    Played best = board.get(i);
                    list.put(putUser(new JSONObject(), user(best.userId)).put("test_datetime", best.datetime)
                            .put("score", best.score).put("points", best.points).put("page", pages));
                }
                return answer.put("list", list);
            }
            case "getRank.php": {
                List<Played> board = board("ALL");
                for (int i = 0; i < board.size(); i++) {
                    if (String.valueOf(board.get(i).userId).equals(form.get("user_id"))) {
                        return answer.put("list", list.put(new JSONObject().put("rank", i + 1)));
                    }
                }
                return answer.put("list", false);
            }
            case "userProfile.php": {
                List<Played> played = new ArrayList<>();
                int maxPoints = Integer.MIN_VALUE;
                for (Played t : tests) {
                    if (String.valueOf(t.userId).equals(form.get("user_id"))) {
                        played.add(t);
                        maxPoints = Math.max(maxPoints, t.points);
                    }
                }
                played.sort(Comparator.comparing((Played t) -> t.datetime).reversed());
                for (Played t : played) {
                    list.put(new JSONObject().put("category_name", t.category).put("test_datetime", t.datetime)
                            .put("score", t.score).put("points", t.points).put("max_points", maxPoints)
                            .put("game_played", played.size()));
                }
                return answer.put("list", list);
            }
            case "feedback.php":
                feedback.add(new String[]{form.get("user_id"), form.get("feedback"), form.get("feedback_datetime")});
                return answer.put("success", true);
            case "editProfile.php": {
                User user = user(Integer.parseInt(form.get("user_id")));
                if (user != null) {
                    user.fname = form.get("fname");
                    user.lname = form.get("lname");
                }
                return answer.put("success", user != null);
            }
            default:
                throw new IllegalArgumentException("no such endpoint: " + endpoint);
        }
    }

    /** Each known user's best test (in the category, or in all for "ALL"), most points first. */
    static List<Played> board(String category) {
        Map<Integer, Played> best = new LinkedHashMap<>();
        for (Played t : tests) {
            Played old = best.get(t.userId);
            if (user(t.userId) != null && ("ALL".equals(category) || t.category.equals(category)) && (old == null || t.points > old.points)) {
                best.put(t.userId, t);
            }
        }
        List<Played> board = new ArrayList<>(best.values());
        board.sort(Comparator.comparingInt((Played t) -> t.points).reversed());
        return board;
    }

    private static JSONObject putUser(JSONObject json, User user) throws Exception {
        return json.put("user_id", user.id).put("fname", user.fname).put("lname", user.lname)
                .put("profile_picture", user.picture);
    }

    public static User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private static User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(String.valueOf(email).trim())) {
                return user;
            }
        }
        return null;
    }
}
