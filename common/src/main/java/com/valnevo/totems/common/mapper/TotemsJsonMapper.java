package com.valnevo.totems.common.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON text of objects and objects of JSON text (Jackson), without exceptions: failures give null.
 */
public class TotemsJsonMapper {

    private static final Logger logger = LoggerFactory.getLogger(TotemsJsonMapper.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private TotemsJsonMapper() {
    }

    /** The JSON text of object; null when it cannot be written. */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            logger.warn("write to json failed: " + object, e);
            return null;
        }
    }

    /** The object of type clazz that json describes; null for blank text or text that does not fit. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            logger.warn("parse json failed: " + json, e);
            return null;
        }
    }
}
