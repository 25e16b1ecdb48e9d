package com.valnevo.totems.combing.suggest.service.impl;

import java.io.File;
import java.sql.Connection;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import ru.yandex.clickhouse.ClickHouseConnection;
import ru.yandex.clickhouse.ClickHouseStatement;
import ru.yandex.clickhouse.domain.ClickHouseFormat;

/**
 * Loads the result CSV a suggestion task writes (task id, device ip, time, date, src, dst, protocol,
 * port, inbound, outbound, service, count) into ClickHouse's policy_suggest_result, where the result
 * pages, details and exports read it.
 */
@Component
public class SuggestResultLoader {

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouseDataSource;

    public void load(File csv) throws Exception {
        try (Connection connection = clickhouseDataSource.getConnection();
             ClickHouseStatement statement = connection.unwrap(ClickHouseConnection.class).createStatement()) {
            statement.write().table("policy_suggest_result").format(ClickHouseFormat.CSV).data(csv).send();
        }
    }
}
