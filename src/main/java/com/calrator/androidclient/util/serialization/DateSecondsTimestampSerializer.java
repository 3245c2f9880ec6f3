/*
 * Jackson serializer that writes a Date as seconds since the epoch, as a JSON number with exactly
 * three decimals, matching what the seconds deserializer reads.
 */
package com.calrator.androidclient.util.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class DateSecondsTimestampSerializer extends JsonSerializer<Date> {
    @Override
    public void serialize(Date date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        // Milliseconds divided by 1000.0 give fractional seconds, e.g. 1700000000123 ms becomes
        // about 1700000000.123.
        double secondsTimestamp = ((double)date.getTime()) / 1000.0;

        // new BigDecimal(double) keeps the double's binary error, so setScale(3, HALF_UP) rounds
        // back to whole milliseconds and 1700000000.123 is written, not a long expansion.
        jsonGenerator.writeNumber(new BigDecimal(secondsTimestamp).setScale(3, RoundingMode.HALF_UP));
    }
}
