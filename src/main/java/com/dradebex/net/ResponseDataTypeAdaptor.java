/*
 * Registered through FACTORY, it reads the whole response into maps, lists and boxed values with
 * readValue, then takes code, message and data from the top-level map; writing goes to Gson's own
 * adapter.
 */
package com.dradebex.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a BaseResponse with its data as Gson reads an Object (LinkedTreeMap, ArrayList, String,
 * Boolean), except that integral numbers stay Integer (or Long) instead of Double, so an id reads
 * back as "12", not "12.0". (Gson's own Object adapter comes before any registered factory, so
 * this one takes the whole response.)
 */
public class ResponseDataTypeAdaptor extends TypeAdapter<BaseResponse> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Matches only the exact class BaseResponse, not a subclass.
            if (type.getRawType() == BaseResponse.class) {
                // getDelegateAdapter skips this factory, so the delegate is Gson's reflective
                // adapter and writing does not loop back here.
                return (TypeAdapter<T>) new ResponseDataTypeAdaptor((TypeAdapter<BaseResponse>) gson.getDelegateAdapter(this, type));
            }
            return null;
        }
    };

    private final TypeAdapter<BaseResponse> delegate;

    private ResponseDataTypeAdaptor(TypeAdapter<BaseResponse> delegate) {
        this.delegate = delegate;
    }

    @Override
    public BaseResponse read(JsonReader in) throws IOException {
        Object value = readValue(in);
        // A top-level array, string, number or JSON null is rejected.
        if (!(value instanceof Map)) {
            throw new JsonParseException("not an object: " + value);
        }
        Map<?, ?> map = (Map<?, ?>) value;
        Object code = map.get("code");
        Object message = map.get("message");
        // A missing or non-numeric code becomes 0, so isOk() is false; any message is turned to
        // text, e.g. 5 becomes "5".
        return new BaseResponse(code instanceof Number ? ((Number) code).intValue() : 0,
                message == null ? null : message.toString(), map.get("data"));
    }

    private Object readValue(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // A repeated key keeps its last value.
                    map.put(in.nextName(), readValue(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                String number = in.nextString();
                // The number is read as its literal text; one with a point or an exponent becomes
                // Double, e.g. "1e3" gives 1000.0.
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                long value = Long.parseLong(number);
                // Narrowed only when the cast loses nothing: "12" gives Integer 12, while
                // "3000000000" stays Long. A literal beyond long range makes parseLong throw
                // NumberFormatException.
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Only tokens that cannot start a value, such as a name or an end, land here.
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter out, BaseResponse value) throws IOException {
        delegate.write(out, value);
    }
}
