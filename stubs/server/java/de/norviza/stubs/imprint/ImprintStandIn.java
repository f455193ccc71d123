// Stand-in for the imprint service, which can't be had here (under "/imprints" on the stub host): the imprint
// document that ImprintRequest fetches, in the XML form ImprintResult reads (the publisher's and the marketing
// company's main office, one further company: address, e-mail, web address, phone and fax, register court and
// number, sales tax id, misc text; all fictional), encoded ISO-8859-1 as the app reads it.
package de.norviza.stubs.imprint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class ImprintStandIn implements HttpHandler {

    private static String office(String name, String street, String zip, String city, String web, String phoneStem,
                                 String register, String taxId, String misc) {
        return "<mainOffice><address><name>" + name + "</name><street>" + street + "</street><houseNumber>1</houseNumber>"
                + "<postalCode>" + zip + "</postalCode><city>" + city + "</city></address>"
                + "<emails>info@example.org</emails><url>" + web + "</url>"
                + "<callNumbers><string>" + phoneStem + "0</string></callNumbers><callNumbers><string>" + phoneStem + "9</string></callNumbers>"
                + "<registryCourt><name>Amtsgericht " + city + "</name><number>" + register + "</number></registryCourt>"
                + "<salesTaxId><country>DE</country><number>" + taxId + "</number></salesTaxId>"
                + "<misc>" + misc + "</misc></mainOffice>";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        boolean known = exchange.getRequestURI().getPath().equals("/imprints/mobilimpressum_oetb.xml");
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<imprints>"
                + "<detemedien>" + office("Verzeichnis Medien GmbH", "Hauptstraße", "10115", "Berlin",
                        "https://www.verzeichnis-medien.example", "030 555001-", "HRB 10001 B", "100000001", "Sitz der Gesellschaft: Berlin")
                + "</detemedien>"
                + "<marketing>" + office("Werbung Vertrieb GmbH", "Marktplatz", "20095", "Hamburg",
                        "https://www.werbung-vertrieb.example", "040 555002-", "HRB 20002", "200000002", "Sitz der Gesellschaft: Hamburg")
                + "</marketing>"
                + "<imprint>" + office("Regionalverlag KG", "Ringweg", "04109", "Leipzig",
                        "https://www.regionalverlag.example", "0341 555003-", "HRA 30003", "300000003",
                        "Persönlich haftende Gesellschafterin: Regionalverlag Verwaltungs-GmbH, Leipzig") + "</imprint>"
                + "</imprints>\n";
        byte[] body = known ? xml.getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
        exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
        if (known) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
