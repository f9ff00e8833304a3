package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the data-contract date "/Date(1700000000000)/": milliseconds since the epoch, UTC. An
 * offset suffix such as "+0100" only tells the sender's zone and leaves the instant as it is.
 */
public class DataContractDateDeserializer extends JsonDeserializer<Date> {

	private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		String text = parser.getValueAsString();
		if (text == null || text.isEmpty()) {
			return null;
		}
		Matcher matcher = DATE.matcher(text);
		if (!matcher.matches()) {
			return (Date) context.handleWeirdStringValue(Date.class, text, "not a data-contract date");
		}
		return new Date(Long.parseLong(matcher.group(1)));
	}
}
