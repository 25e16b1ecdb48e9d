/*
 * Sets up a second database connection pool, configured from the properties under
 * spring.datasource.druid.second. It gives that pool its own transaction manager, MyBatis session
 * factory and session template, and runs a schema script on it at start. Because the class is a
 * @Configuration, each call to secondDataSource() inside it returns the one pool bean and does not
 * build another.
 */
package com.valnevo.totems.common.datasource;

import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceBuilder;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.sql.init.SqlDataSourceScriptDatabaseInitializer;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Mapper interfaces in any dao.clickhouse package one level below com.valnevo.totems are bound to
 * secondSqlSessionTemplate, so their statements run on this pool.
 */
@Configuration
@MapperScan(
        basePackages = "com.valnevo.totems.*.dao.clickhouse",
        sqlSessionTemplateRef = "secondSqlSessionTemplate")
public class SecondDataSourceConfig {

    /**
     * The classpath*: prefix searches every classpath root, jars included, for files ending in
     * Mapper.xml in any clickhouse folder under mybatis.
     */
    private static final String MAPPER_LOCATION = "classpath*:mybatis/**/clickhouse/*Mapper.xml";

    @Bean(name = "secondDataSource")
    @ConfigurationProperties("spring.datasource.druid.second")
    public DataSource secondDataSource() {
        // The builder returns an unconfigured Druid pool, and @ConfigurationProperties then fills
        // in its connection and pool settings from the second prefix.
        return DruidDataSourceBuilder.create().build();
    }

    @Bean(name = "secondTransactionManager")
    public DataSourceTransactionManager secondTransactionManager() {
        return new DataSourceTransactionManager(secondDataSource());
    }

    @Bean(name = "secondSqlSessionFactory")
    public SqlSessionFactory secondSqlSessionFactory() throws Exception {
        SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        sessionFactory.setDataSource(secondDataSource());
        sessionFactory.setMapperLocations(new PathMatchingResourcePatternResolver()
                .getResources(SecondDataSourceConfig.MAPPER_LOCATION));
        // getObject builds the factory from the pool and the mapper files set above, so a
        // malformed mapper XML stops start-up here.
        return sessionFactory.getObject();
    }

    /**
     * Runs the ClickHouse schema (db/clickhouse.sql) on this pool at start.
     */
    @Bean
    public SqlDataSourceScriptDatabaseInitializer secondDataSourceInitializer() {
        SqlInitializationProperties properties = new SqlInitializationProperties();
        properties.setSchemaLocations(java.util.List.of("classpath:db/clickhouse.sql"));
        // ALWAYS runs the script on every start, embedded database or not; a failing statement
        // aborts start-up because continue-on-error stays off.
        properties.setMode(org.springframework.boot.sql.init.DatabaseInitializationMode.ALWAYS);
        return new SqlDataSourceScriptDatabaseInitializer(secondDataSource(), properties);
    }

    @Bean(name = "secondSqlSessionTemplate")
    public SqlSessionTemplate secondSqlSessionTemplate() throws Exception {
        return new SqlSessionTemplate(secondSqlSessionFactory());
    }
}
