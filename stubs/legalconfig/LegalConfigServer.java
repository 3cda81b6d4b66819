// Stand-in for the legal-config server: serves the legal config and its texts on 127.0.0.1.
package legalconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * GET /legal/config.json gives a JSON array of entries {"name", "version", "url", "file"}; each
 * url is /legal/FILE on this server and gives that entry's text. Port 0 takes a free port.
 */
public class LegalConfigServer {

  public static final int DEFAULT_PORT = 8089;
  private static final String VERSION = "1.0.0";
  /** name, text of each entry; its file is NAME_VERSION.txt. */
  private static final String[][] ENTRIES = {
      {"EULA_MusicLife", "Licence agreement (from the legal-config stand-in)\n\nPlaceholder text, version " + VERSION + ".\n"},
      {"PrivacyPolicy", "Privacy policy (from the legal-config stand-in)\n\nPlaceholder text, version " + VERSION + ".\n"},
  };

  private final HttpServer server;

  private LegalConfigServer(HttpServer server) {
    this.server = server;
  }

  public static LegalConfigServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/legal/", LegalConfigServer::handle);
    server.start();
    return new LegalConfigServer(server);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The config URL to hand the app through the "legal.config.url" property. */
  public String getConfigUrl() {
    return "http://127.0.0.1:" + getPort() + "/legal/config.json";
  }

  public void stop() {
    server.stop(0);
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/legal/";
    String body = null;
    String type = "text/plain; charset=utf-8";
    if (path.equals("/legal/config.json")) {
      StringBuilder json = new StringBuilder("[");
      for (String[] entry : ENTRIES) {
        String file = entry[0] + "_" + VERSION + ".txt";
        json.append(json.length() > 1 ? "," : "")
            .append("{\"name\":\"").append(entry[0]).append("\",\"version\":\"").append(VERSION)
            .append("\",\"url\":\"").append(base).append(file).append("\",\"file\":\"").append(file).append("\"}");
      }
      body = json.append("]").toString();
      type = "application/json";
    } else {
      for (String[] entry : ENTRIES) {
        if (path.equals("/legal/" + entry[0] + "_" + VERSION + ".txt")) {
          body = entry[1];
        }
      }
    }
    byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Runs the stand-in until the process is stopped; the port is the first argument, else 8089. */
  public static void main(String[] args) throws IOException {
    LegalConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    System.out.println("legal-config stand-in at " + server.getConfigUrl());
  }
}
