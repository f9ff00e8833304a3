package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.ixleria.core.util.GlobalUtil;

import java.io.IOException;
import java.util.Date;

/**
 * Writes a date as the data-contract text "/Date(<milliseconds since the epoch, UTC>)/".
 */
public class DataContractUtcDateSerializer extends JsonSerializer<Date> {

	@Override
	public void serialize(Date value, JsonGenerator generator, SerializerProvider provider) throws IOException {
		generator.writeString(GlobalUtil.serializeDateAsString(value));
	}
}
