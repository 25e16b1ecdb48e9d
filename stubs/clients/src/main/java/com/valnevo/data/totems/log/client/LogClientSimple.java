// Stand-in for the log service's client: each business log is written through slf4j.
package com.valnevo.data.totems.log.client;

import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogClientSimple {

    private static final Logger LOGGER = LoggerFactory.getLogger("business-log");

    /**
     * Writes one business log line: level id (LogLevel), type id (BusinessLogType) and the message.
     */
    public void addBusinessLog(String levelId, String typeId, String content) {
        LogLevel level = LogLevel.fromId(levelId);
        BusinessLogType type = BusinessLogType.fromId(typeId);
        String typeName = type == null ? typeId : type.getDesc();
        if (level == LogLevel.ERROR) {
            LOGGER.error("[{}] {}", typeName, content);
        } else if (level == LogLevel.WARN) {
            LOGGER.warn("[{}] {}", typeName, content);
        } else {
            LOGGER.info("[{}] {}", typeName, content);
        }
    }
}
