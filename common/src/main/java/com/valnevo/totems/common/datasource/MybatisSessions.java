package com.valnevo.totems.common.datasource;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * What the parts with a second (ClickHouse) database build for each of their data sources: a MyBatis session
 * factory over the mapper files of that database, and the start-up run of its db/clickhouse.sql.
 */
public final class MybatisSessions {

    private MybatisSessions() {
    }

    /** A session factory over the mapper files at mapperLocations, columns mapped to camel-case properties. */
    public static SqlSessionFactory sessionFactory(DataSource dataSource, String mapperLocations) throws Exception {
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(mapperLocations));
        Configuration configuration = new Configuration();
        configuration.setMapUnderscoreToCamelCase(true);
        factory.setConfiguration(configuration);
        return factory.getObject();
    }

    /** Runs the part's db/clickhouse.sql on the ClickHouse data source at start. */
    public static DataSourceInitializer clickhouseInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("db/clickhouse.sql")));
        return initializer;
    }
}
