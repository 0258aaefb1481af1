// Stand-in for WSO2 Identity Server, used to run this app here; not the real server.
// It signs in whoever types a user name and posts back an unsigned SAML2 Response.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class IdentityServer {

    private static final Properties settings = new Properties();

    public static void main(String[] args) throws IOException {
        settings.load(new FileInputStream("src/main/resources/sso.properties"));
        URI idp = URI.create(settings.getProperty("SAML2.IdPURL"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", idp.getPort()), 0);
        server.createContext(idp.getPath(), IdentityServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        boolean get = exchange.getRequestMethod().equals("GET");
        Map<String, String> params = new HashMap<>();
        for (String pair : (get ? exchange.getRequestURI().getRawQuery() : new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue[1], UTF_8));
        }
        String page = "<form method=\"post\">" + hidden(params) + "Usuario: <input name=\"user\"><button>Entrar</button></form>";
        if (!get) {
            String request = new String(new InflaterInputStream(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(params.remove("SAMLRequest"))), new Inflater(true)).readAllBytes(), UTF_8);
            // The real server's Response also carries ID, Version, IssueInstant and a Status
            // element, and its assertion carries ID, Version and IssueInstant; this stub emits
            // none of them.
            String response = """
                    <Response xmlns="urn:oasis:names:tc:SAML:2.0:protocol" InResponseTo="%s"><Assertion xmlns="urn:oasis:names:tc:SAML:2.0:assertion">\
                    <Issuer>%s</Issuer><Subject><NameID>%s</NameID></Subject><Conditions><AudienceRestriction><Audience>%s</Audience>\
                    </AudienceRestriction></Conditions><AttributeStatement><Attribute Name="email"><AttributeValue>%3$s@%2$s</AttributeValue>\
                    </Attribute></AttributeStatement></Assertion></Response>""".formatted(find(request, " ID=\"([^\"]*)"),
                    settings.getProperty("SAML2.IdPEntityId"), params.remove("user"), find(request, "Issuer[^>]*>([^<]*)"));
            params.put("SAMLResponse", Base64.getEncoder().encodeToString(response.getBytes(UTF_8)));
            page = "<body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                    + find(request, "AssertionConsumerServiceURL=\"([^\"]*)") + "\">" + hidden(params) + "</form>";
        }
        byte[] body = page.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String hidden(Map<String, String> params) {
        StringBuilder inputs = new StringBuilder();
        params.forEach((name, value) -> inputs.append("<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">\n"));
        return inputs.toString();
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        matcher.find();
        return matcher.group(1);
    }
}
