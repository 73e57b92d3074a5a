/*
 * Reads a JSON number of epoch seconds as a Date by multiplying it by 1000 into milliseconds; for
 * example, 1500 becomes 1,500,000 ms.
 */
package com.taldatro.jachtseizoen.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * The game server sends its dates as epoch seconds.
 */
public class DateSerializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsLong makes the product a long, so it cannot overflow an int.
        return new Date(json.getAsLong() * 1000);
    }
}
