/*
 * Checks DateSecondsTimestampDeserializer, bound to a single Date field by annotation, against
 * JSON seconds given as a number or as numeric text, and against text that is no number.
 */
package com.calrator.androidclient.util.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import org.junit.Test;

/** The API sends dates as seconds since the epoch, as numbers or as text. */
public class DateSecondsTimestampTest {
    static class Holder {
        @JsonDeserialize(using = DateSecondsTimestampDeserializer.class)
        public Date date;
    }

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void readsSecondsAsNumberOrTextTruncatingToMillis() throws Exception {
        // 1.2345 seconds gives 1234 ms, so the part below a millisecond is not kept in the Date.
        assertEquals(1234L, mapper.readValue("{\"date\":1.2345}", Holder.class).date.getTime());
        assertEquals(1500L, mapper.readValue("{\"date\":\"1.5\"}", Holder.class).date.getTime());
    }

    @Test
    public void refusesTextThatIsNoNumber() {
        // assertThrows also passes when a subclass of JsonMappingException is thrown.
        assertThrows(com.fasterxml.jackson.databind.JsonMappingException.class, () -> mapper.readValue("{\"date\":\"soon\"}", Holder.class));
    }
}
