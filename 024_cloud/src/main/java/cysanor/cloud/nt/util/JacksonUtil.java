/*
 * Holds one shared Jackson ObjectMapper, set up once at class load, for writing objects as JSON
 * text, reading JSON from strings, bytes, parsers or streams, and converting between trees, maps
 * and typed objects. The static block ignores unknown properties, reads unknown enum values as
 * null, omits nulls, sorts map entries by key and writes dates as "yyyy-MM-dd HH:mm:ss" text.
 * Other classes such as QueryStringUtil reach into the public mapper field directly, so any change
 * to its settings affects every caller.
 */
package cysanor.cloud.nt.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class JacksonUtil {

    /**
     * Public and non-final, so code elsewhere can reconfigure or replace the mapper for the whole
     * process.
     */
    public static ObjectMapper objectMapper;


    static {
        objectMapper = new ObjectMapper();
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.disable(SerializationFeature.INDENT_OUTPUT);
        // Properties whose value is null are left out of the written JSON.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
        objectMapper.disable(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS);
        // With timestamps off, dates are written as text in the pattern set on the next line
        // instead of as epoch milliseconds.
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Sorted map keys make encode output stable for equal maps, which SignUtil relies on when
        // it hashes JSON-encoded nested values.
        objectMapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
    }

    public static String encode(Object value) throws JsonProcessingException {
        return objectMapper.writeValueAsString(value);
    }


    public static JsonNode decode(String json) throws IOException {
        return objectMapper.readTree(json);
    }

    public static JsonNode decode(byte[] json) throws IOException {
        return objectMapper.readTree(json);
    }

    public static JsonNode decode(JsonParser jsonParser) throws IOException {
        return objectMapper.readTree(jsonParser);
    }

    public static JsonNode decode(InputStream inputStream) throws IOException {
        return objectMapper.readTree(inputStream);
    }

    public static <T> T decode(String json, Class<T> clazz) throws IOException {
        return objectMapper.readValue(json, clazz);
    }

    public static <T> T decode(String json, TypeReference<T> typeReference) throws IOException {
        return objectMapper.readValue(json, typeReference);
    }

    public static <T> T decode(String json, JavaType javaType) throws IOException {
        return objectMapper.readValue(json, javaType);
    }

    public static <T> T decode(byte[] json, Class<T> clazz) throws IOException {
        return objectMapper.readValue(json, clazz);
    }

    public static <T> T decode(byte[] json, TypeReference<T> typeReference) throws IOException {
        return objectMapper.readValue(json, typeReference);
    }

    /**
     * Unlike its sibling overloads this one is an instance method, so calling it needs a
     * JacksonUtil object.
     */
    public <T> T decode(byte[] json, JavaType javaType) throws IOException {
        return objectMapper.readValue(json, javaType);
    }

    /**
     * convertValue maps the tree to the target type in memory without writing JSON text; a shape
     * mismatch surfaces as IllegalArgumentException.
     */
    public static <T> T decode(JsonNode jsonNode, Class<T> clazz) throws JsonProcessingException {
        return objectMapper.convertValue(jsonNode, clazz);
    }

    public static <T> T decode(JsonNode jsonNode, TypeReference<T> typeReference) throws JsonProcessingException {
        return objectMapper.convertValue(jsonNode, typeReference);
    }

    public static <T> T decode(JsonNode jsonNode, JavaType javaType) throws JsonProcessingException {
        return objectMapper.convertValue(jsonNode, javaType);
    }

    /**
     * The parser and stream overloads read a whole tree first through readTreeOf, then convert it,
     * so read errors reach the caller as JsonProcessingException.
     */
    public static <T> T decode(JsonParser jsonParser, Class<T> clazz) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(jsonParser), clazz);
    }

    public static <T> T decode(JsonParser jsonParser, TypeReference<T> typeReference) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(jsonParser), typeReference);
    }

    public static <T> T decode(JsonParser jsonParser, JavaType javaType) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(jsonParser), javaType);
    }

    public static <T> T decode(InputStream inputStream, Class<T> clazz) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(inputStream), clazz);
    }

    public static <T> T decode(InputStream inputStream, TypeReference<T> typeReference) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(inputStream), typeReference);
    }

    public static <T> T decode(InputStream inputStream, JavaType javaType) throws JsonProcessingException {
        return objectMapper.convertValue(readTreeOf(inputStream), javaType);
    }

    /**
     * JsonProcessingException is a subclass of IOException, so it is caught first and rethrown
     * unchanged; any other IOException is wrapped to fit the narrower throws clause.
     */
    private static JsonNode readTreeOf(JsonParser jsonParser) throws JsonProcessingException {
        try {
            return objectMapper.readTree(jsonParser);
        } catch (JsonProcessingException e) {
            throw e;
        } catch (IOException e) {
            throw JsonMappingException.fromUnexpectedIOE(e);
        }
    }

    private static JsonNode readTreeOf(InputStream inputStream) throws JsonProcessingException {
        try {
            return objectMapper.readTree(inputStream);
        } catch (JsonProcessingException e) {
            throw e;
        } catch (IOException e) {
            throw JsonMappingException.fromUnexpectedIOE(e);
        }
    }

    /**
     * The convert overloads declare no checked exception and accept any object, for example a
     * JsonNode into a Map as SignUtil does.
     */
    public static <T> T convert(Object value, Class<T> clazz) {
        return objectMapper.convertValue(value, clazz);
    }

    public static <T> T convert(Object value, TypeReference<T> typeReference) {
        return objectMapper.convertValue(value, typeReference);
    }

    public static <T> T convert(Object value, JavaType javaType) {
        return objectMapper.convertValue(value, javaType);
    }

    /**
     * Turns any object into a tree under the same settings as encode, so null properties are
     * omitted there too.
     */
    public static JsonNode convert(Object value) {
        return objectMapper.valueToTree(value);
    }

}
