// Stand-in for the app's server, which can't be had here. It answers
// opname=advancetransactiondetails on this machine (loopback) from a tab-separated data file,
// computing every reply from the data and the query.
// Start: java stubs/TransactionServer.java [data file, default stubs/transactions.tsv] [port, default 8218]

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TransactionServer {

    /** The data file's columns after the first, which is the mobile number. */
    static final String[] FIELDS = {"PartnerName", "BranchTitle", "Date", "TransactionID", "Points", "Amount", "TransactionCode", "Invoice"};
    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/transactions.tsv"))) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8218;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply(rows, query(exchange.getRequestURI().getRawQuery())).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return query;
    }

    /**
     * The user's rows that match transactiontype ("all" = every row), PAGE_SIZE a page from
     * pagenumber 1, with the user's totals by TransactionCode.
     */
    static String reply(List<String[]> rows, Map<String, String> query) {
        if (!"advancetransactiondetails".equals(query.get("opname"))) return "{\"Response\":\"Unknown opname\"}";
        int page;
        try {
            page = Integer.parseInt(query.get("pagenumber"));
        } catch (NumberFormatException e) {
            return "{\"Response\":\"Invalid page number\"}";
        }
        String type = query.getOrDefault("transactiontype", "all");
        List<String[]> matching = new ArrayList<>();
        int known = 0, earned = 0, redeemed = 0, canceled = 0;
        for (String[] row : rows) {
            if (!row[0].equals(query.get("mobnum"))) continue;
            known++;
            String code = row[7];
            if (code.equals("Earn")) earned++;
            if (code.equals("Redeem")) redeemed++;
            if (code.equals("Cancel")) canceled++;
            if (type.equals("all") || type.equals(code)) matching.add(row);
        }
        if (known == 0) return "{\"Response\":\"Unknown mobile number\"}";
        StringJoiner values = new StringJoiner(",", "[", "]");
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, matching.size()); i++) {
            StringJoiner fields = new StringJoiner(",", "{", "}");
            for (int f = 0; f < FIELDS.length; f++) fields.add(quote(FIELDS[f]) + ":" + quote(matching.get(i)[f + 1]));
            values.add(fields.toString());
        }
        return "{\"Response\":\"Done\",\"Summary\":{\"TotalEarnedTransactions\":" + earned
                + ",\"TotalRedeemedTransactions\":" + redeemed + ",\"TotalCanceledTransactions\":" + canceled
                + "},\"Value\":" + values + "}";
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
