/*
 * Sets up the primary MySQL access chain as Spring beans: a Druid DataSource bound from
 * configuration properties, a transaction manager and a MyBatis SqlSessionFactory on that
 * DataSource, and a SqlSessionTemplate on the factory. @MapperScan ties mapper interfaces under
 * each dao.mysql package to the template by its bean name, "firstSqlSessionTemplate", so renaming
 * that method breaks the scan.
 */
package com.valnevo.totems.policy.common.datasource;

import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceBuilder;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * @Description: 数据库配置
 * @Title: FirstDataSourceConfig.java
 */

@Configuration //开启配置
@MapperScan(basePackages = {"com.valnevo.totems.*.dao.mysql"}, sqlSessionTemplateRef = "firstSqlSessionTemplate")
public class FirstDataSourceConfig {
    /**
     * @Description: 所有mapper映射文件的路径
     */
    private static final String MAPPER_LOCATION = "classpath*:mybatis/*Mapper.xml";

    /**
     * @return DataSource
     * @Description: 数据源设置
     */
    @Bean
    @ConfigurationProperties(prefix = "spring.datasource.druid")
    public DataSource firstDataSource() {
        // Builds an empty Druid pool; @ConfigurationProperties then binds every
        // spring.datasource.druid.* property onto it.
        return DruidDataSourceBuilder.create().build();
    }

    /**
     * @return DataSourceTransactionManager
     * @Description: 添加事务管理器
     */
    @Bean
    public DataSourceTransactionManager firstTransactionManager() {
        // Calling firstDataSource() inside a proxied @Configuration class returns the singleton
        // bean, so transactions cover the same pool the sessions use.
        return new DataSourceTransactionManager(firstDataSource());
    }

    /**
     * @return SqlSessionFactory
     * @throws Exception
     * @Description: 添加sqlSessionFactory到ioc容器中
     */
    @Bean
    public SqlSessionFactory firstSqlSessionFactory() throws Exception {
        // Mapper XML files are found with classpath*:, which searches every classpath root for
        // names ending in Mapper.xml under mybatis/.
        final SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        // 设置数据源
        sessionFactory.setDataSource(firstDataSource());
        // 扫描mybatis映射文件
        sessionFactory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(MAPPER_LOCATION));
        // getObject() builds the factory here, so a malformed mapper XML fails at startup.
        return sessionFactory.getObject();
    }

    /**
     * @return SqlSessionTemplate
     * @throws Exception
     * @Description: 配置SqlSessionTemplate到ioc容器中, 事务管理器做注入使用
     */
    @Bean
    public SqlSessionTemplate firstSqlSessionTemplate() throws Exception {
        // 使用上面配置的Factory
        return new SqlSessionTemplate(firstSqlSessionFactory());
    }
}
