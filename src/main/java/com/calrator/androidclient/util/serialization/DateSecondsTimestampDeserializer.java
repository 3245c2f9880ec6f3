/*
 * Jackson deserializer that turns a timestamp in seconds, possibly fractional, into a Date by
 * scaling it to milliseconds.
 */
package com.calrator.androidclient.util.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public class DateSecondsTimestampDeserializer extends JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // The value is read as text and then parsed, so both numeric and quoted numeric tokens
        // work; non-numeric text makes Double.valueOf throw.
        double dateSeconds = Double.valueOf(jsonParser.getValueAsString());

        // movePointRight(3) multiplies by 1000 exactly, then longValue drops any fraction:
        // 1700000000.1234 seconds becomes 1700000000123 ms.
        Date date = new Date(BigDecimal.valueOf(dateSeconds).movePointRight(3).longValue());
        return date;
    }
}
