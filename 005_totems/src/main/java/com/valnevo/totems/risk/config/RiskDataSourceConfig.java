/*
 * Sets up two separate MyBatis stacks and routes each mapper interface to its database by package.
 * The MySQL side uses Spring Boot's default DataSourceProperties and is marked @Primary, so every
 * unqualified DataSource or SqlSessionFactory injection gets it. The ClickHouse side is reached
 * only through its qualifier or its bean reference. MybatisSessions builds both factories, which
 * differ only in the pattern used to find mapper XML.
 */
package com.valnevo.totems.risk.config;

import com.valnevo.totems.common.datasource.MybatisSessions;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;

import javax.sql.DataSource;

/**
 * The two databases of the risk service: MySQL (spring.datasource, mappers in *.dao.mysql) and
 * ClickHouse (spring.datasource.clickhouse, mappers in *.dao.clickhouse), each with its own
 * SqlSessionFactory. The ClickHouse tables come from db/clickhouse.sql at start.
 */
@Configuration
public class RiskDataSourceConfig {

    @Configuration
    @MapperScan(basePackages = "com.valnevo.totems.**.dao.mysql", sqlSessionFactoryRef = "sqlSessionFactory")
    static class MysqlMappers {
    }

    /**
     * Binds every mapper interface in any dao.clickhouse package to clickhouseSqlSessionFactory.
     */
    @Configuration
    @MapperScan(basePackages = "com.valnevo.totems.**.dao.clickhouse", sqlSessionFactoryRef = "clickhouseSqlSessionFactory")
    static class ClickhouseMappers {
    }

    @Bean
    @Primary
    public DataSource dataSource(DataSourceProperties properties) {
        return properties.initializeDataSourceBuilder().build();
    }

    /**
     * autowireCandidate = false keeps this second DataSourceProperties out of injection by type,
     * so dataSource still receives Boot's own properties without an ambiguity.
     */
    @Bean(autowireCandidate = false)
    @ConfigurationProperties("spring.datasource.clickhouse")
    public DataSourceProperties clickhouseDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    public DataSource clickhouseDataSource() {
        return clickhouseDataSourceProperties().initializeDataSourceBuilder().build();
    }

    @Bean
    public DataSourceInitializer clickhouseDataSourceInitializer(@Qualifier("clickhouseDataSource") DataSource dataSource) {
        return MybatisSessions.clickhouseInitializer(dataSource);
    }

    /**
     * Factory for the MySQL mappers. classpath* loads the mapper/mysql XML from every classpath
     * root, not only the first one.
     */
    @Bean
    @Primary
    public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        return MybatisSessions.sessionFactory(dataSource, "classpath*:mapper/mysql/**/*.xml");
    }

    /**
     * Factory for the ClickHouse mappers, with its XML taken from mapper/clickhouse.
     */
    @Bean
    public SqlSessionFactory clickhouseSqlSessionFactory(@Qualifier("clickhouseDataSource") DataSource dataSource) throws Exception {
        return MybatisSessions.sessionFactory(dataSource, "classpath*:mapper/clickhouse/**/*.xml");
    }
}
