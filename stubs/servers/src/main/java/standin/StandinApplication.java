package standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.apache.activemq.broker.BrokerService;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Stand-in servers for everything outside the checkout: an in-memory Mongo server (27017), an ActiveMQ
 * broker (61616), a Kafka broker (9092), and the HTTP routes of the outside servers the parts call (8090).
 */
@SpringBootApplication
public class StandinApplication {

    public static void main(String[] args) {
        SpringApplication.run(StandinApplication.class, args);
    }

    @Bean(destroyMethod = "shutdown")
    public MongoServer mongoServer() {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 27017);
        return server;
    }

    @Bean(destroyMethod = "stop")
    public BrokerService activeMqBroker() throws Exception {
        BrokerService broker = new BrokerService();
        // Messages live only in memory and are lost on stop, unlike a default ActiveMQ broker,
        // which persists them.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:61616");
        broker.start();
        return broker;
    }

    @Bean
    public EmbeddedKafkaBroker kafkaBroker() {
        return new EmbeddedKafkaBroker(1).kafkaPorts(9092)
                .brokerProperty("listeners", "PLAINTEXT://127.0.0.1:9092")
                .brokerProperty("advertised.listeners", "PLAINTEXT://127.0.0.1:9092");
    }
}
