/*
 * Stand-in for the activation (licence) server that handinfo.auth.client.AuthClient posts to.
 * It reads the client's request (the form fields written with writeUTF) and always refuses:
 * HTTP 200 with status -1 and a message, written with writeInt and writeUTF as the client reads
 * them. Start: java -cp target/classes licence.LicenceServer [port], then run the game with
 * -Dauth.gateway=127.0.0.1:<port>.
 */
package licence;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LicenceServer implements HttpHandler {

    /** The last request's form fields, as the client sent them. */
    public static volatile String lastRequest;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new LicenceServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        lastRequest = new DataInputStream(exchange.getRequestBody()).readUTF();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(-1);
        out.writeUTF("refused");
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8372);
        System.out.println("licence stand-in refusing every code on " + server.getAddress());
    }
}
