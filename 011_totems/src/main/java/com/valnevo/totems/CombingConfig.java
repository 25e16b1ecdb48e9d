/*
 * Pairs each data source with its own SqlSessionFactory. The two MapperScans bind mapper
 * interfaces to a factory by package, mysql or clickhouse, and by factory bean name. Mapper XML is
 * split the same way, between the mapper and clickhouse classpath folders. The MySQL beans are
 * @Primary, so an unqualified injection gets MySQL, while the ClickHouse beans are chosen by
 * @Qualifier.
 */
package com.valnevo.totems;

import com.valnevo.totems.common.datasource.MybatisSessions;

import javax.jms.ConnectionFactory;
import javax.jms.Topic;
import javax.sql.DataSource;

import org.apache.activemq.command.ActiveMQTopic;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.autoconfigure.jms.DefaultJmsListenerContainerFactoryConfigurer;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;

/**
 * What the combing code injects and nothing defines: the MySQL and ClickHouse data sources with
 * their mapper scans, the JMS listener factory and the topic the parsing configuration is published on.
 */
@Configuration
@MapperScan(basePackages = "com.valnevo.totems.combing.*.dao.mysql", sqlSessionFactoryRef = "sqlSessionFactory")
@MapperScan(basePackages = "com.valnevo.totems.combing.*.dao.clickhouse", sqlSessionFactoryRef = "clickhouseSqlSessionFactory")
public class CombingConfig {

    @Bean
    @Primary
    public DataSource dataSource(DataSourceProperties properties) {
        // Built from Spring Boot's datasource properties; declaring a DataSource here makes Boot's
        // own one back off, and @Primary settles which of the two DataSource beans is injected by
        // type.
        return properties.initializeDataSourceBuilder().build();
    }

    @Bean
    @Primary
    public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        return MybatisSessions.sessionFactory(dataSource, "classpath*:mapper/**/*.xml");
    }

    @Bean
    public DataSource clickhouseDataSource(@Value("${clickhouse.url}") String url) {
        // The url comes from clickhouse.url, so startup fails without that property; the named
        // driver class must be on the classpath.
        return DataSourceBuilder.create().driverClassName("ru.yandex.clickhouse.ClickHouseDriver").url(url).build();
    }

    @Bean
    public DataSourceInitializer clickhouseInitializer(@Qualifier("clickhouseDataSource") DataSource dataSource) {
        // Bound by qualifier to the ClickHouse source, not the primary MySQL one.
        return MybatisSessions.clickhouseInitializer(dataSource);
    }

    @Bean
    public SqlSessionFactory clickhouseSqlSessionFactory(@Qualifier("clickhouseDataSource") DataSource dataSource) throws Exception {
        return MybatisSessions.sessionFactory(dataSource, "classpath*:clickhouse/**/*.xml");
    }

    @Bean
    public DefaultJmsListenerContainerFactory queueListenerContainerFactory(DefaultJmsListenerContainerFactoryConfigurer configurer,
                                                                          ConnectionFactory connectionFactory) {
        DefaultJmsListenerContainerFactory factory = new DefaultJmsListenerContainerFactory();
        configurer.configure(factory, connectionFactory);
        // Set after configure so it overrides any pub-sub setting the configurer applied;
        // listeners using this factory consume queues, not topics.
        factory.setPubSubDomain(false);
        return factory;
    }

    @Bean
    public Topic stormPcap4jXmlDataTopic() {
        // The topic name is fixed, and consumers inject it by the Topic type.
        return new ActiveMQTopic("storm-pcap4j-xml-data-topic");
    }
}
