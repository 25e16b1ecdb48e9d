package standin;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the HTTPS endpoint of 009's SDN manager (part 009 builds its URLs as https://host...):
 * a second connector on 127.0.0.1:8443 with a self-signed certificate, serving the same routes as 8090.
 */
@Configuration
public class Part009NsxHttps implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {

    static final int PORT = 8443;

    @Override
    public void customize(TomcatServletWebServerFactory factory) {
        try {
            File keystore = File.createTempFile("part009-nsx", ".p12");
            keystore.deleteOnExit();
            try (InputStream in = new ClassPathResource("data/part009/nsx-standin.p12").getInputStream()) {
                Files.copy(in, keystore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Connector connector = new Connector(Http11NioProtocol.class.getName());
            // The connector uses port 8443 and listens on loopback only, whereas an NSX manager
            // answers HTTPS on port 443.
            connector.setPort(PORT);
            connector.setScheme("https");
            connector.setSecure(true);
            Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();
            protocol.setAddress(java.net.InetAddress.getByName("127.0.0.1"));
            protocol.setSSLEnabled(true);
            SSLHostConfig ssl = new SSLHostConfig();
            SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
            certificate.setCertificateKeystoreFile(keystore.getAbsolutePath());
            certificate.setCertificateKeystorePassword("standin");
            certificate.setCertificateKeystoreType("PKCS12");
            ssl.addCertificate(certificate);
            protocol.addSslHostConfig(ssl);
            factory.addAdditionalTomcatConnectors(connector);
        } catch (Exception e) {
            throw new IllegalStateException("part009 https connector", e);
        }
    }
}
