/*
 * Builds a MySQL connection pool and the MyBatis stack on top of it. The stack is a Druid pool
 * bound to settings under spring.datasource.druid, a transaction manager, a script initializer, a
 * session factory loading mapper XML from the classpath, and a session template that the mapper
 * interfaces in dao.mysql packages use. The other bean methods call firstDataSource() directly.
 * Because the class is a full @Configuration, Spring returns the single pool bean to those calls
 * rather than building a new pool, so all of them share one pool.
 */
package com.valnevo.totems.common.datasource;

import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceBuilder;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.sql.init.SqlDataSourceScriptDatabaseInitializer;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * 连接第一个(MYSQL)数据库
 * Loaded only by the parts whose settings name this pool (spring.datasource.druid.url).
 */
@Configuration
@ConditionalOnProperty(prefix = "spring.datasource.druid", name = "url")
@MapperScan(basePackages = "com.valnevo.totems.*.dao.mysql" , sqlSessionTemplateRef  = "firstSqlSessionTemplate")
public class FirstDataSourceConfig {

    // 填写Mapper文件的存放位置
    private static final String MAPPER_LOCATION = "classpath*:mybatis/**/mysql/*Mapper.xml";

    // 将这个对象放入Spring容器中
    @Bean
    @ConfigurationProperties("spring.datasource.druid")
    public DataSource firstDataSource() {
        // The builder gives an unconfigured Druid pool, and @ConfigurationProperties on the bean
        // then fills its properties from the keys under spring.datasource.druid.
        return DruidDataSourceBuilder.create().build();
    }

    // 创建事务管理对象
    @Bean
    public DataSourceTransactionManager firstTransactionManager(){
        // MyBatis sessions from the template join transactions run by this manager, because both
        // work on the same pool instance.
        return new DataSourceTransactionManager(firstDataSource());
    }

    @Bean
    public SqlSessionFactory firstSqlSessionFactory() throws Exception {
        SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        sessionFactory.setDataSource(firstDataSource());
        // classpath* searches every jar and directory, and ** matches any depth. For example,
        // mybatis/asset/mysql/AssetMapper.xml is loaded, but an XML file outside a mysql folder or
        // not ending in Mapper.xml is ignored.
        sessionFactory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(FirstDataSourceConfig.MAPPER_LOCATION));
        // getObject builds the factory here and parses every matched mapper XML, so a malformed
        // mapper fails startup.
        return sessionFactory.getObject();
    }

    // Runs the part's spring.sql.init scripts on this pool, also where a second pool stands beside it.
    @Bean
    public SqlDataSourceScriptDatabaseInitializer firstDataSourceInitializer(SqlInitializationProperties properties) {
        return new SqlDataSourceScriptDatabaseInitializer(firstDataSource(), properties);
    }

    @Bean
    public SqlSessionTemplate firstSqlSessionTemplate() throws Exception {
        return new SqlSessionTemplate(firstSqlSessionFactory()); // 使用上面配置的Factory
    }

}
