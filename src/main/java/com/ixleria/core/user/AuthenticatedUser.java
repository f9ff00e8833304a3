/*
 * Holds a signed-in user's User record, application claims and expiry time, and builds the token
 * header sent to other services. GetAuthorizationHeader serializes the User to JSON with a mapper
 * that escapes '/' and drops UserID, then Base64-encodes it. It also Base64-encodes the serialized
 * expiry and signs "claims:expiry" with HMAC-SHA256 under the decrypted signing key from
 * CoreConfiguration. The header reads "ICSToken claims:expiry:signature", and getUser stores it on
 * the User as its service token on each call.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.core.io.SerializedString;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.ixleria.common.rest.DataContractDateDeserializer;
import com.ixleria.common.rest.DataContractUtcDateSerializer;
import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.util.GlobalUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Unknown JSON properties are skipped when reading, so extra fields from a sender do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticatedUser {
    public static final String CLAIMTYPE_PPID = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/privatepersonalidentifier";
    public static final String CLAIMTYPE_NAMEIDENTIFIER = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier";
    public static final String CLAIMTYPE_GROUP = "http://schemas.xmlsoap.org/claims/Group";
    public static final String CLAIMTYPE_ROLE = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";
    public static final String RIGHT_IDENTITY = "http://schemas.xmlsoap.org/ws/2005/05/identity/right/identity";
    public static final String RIGHT_POSSESSPROPERTY = "http://schemas.xmlsoap.org/ws/2005/05/identity/right/possessproperty";

    @JsonProperty("User")
    protected User user;

    /**
     * Sent and read as JSON, but not part of the signed claims, which cover only the User.
     */
    public UserApplications ApplicationClaims;

    /**
     * Overwritten each time GetAuthorizationHeader runs.
     */
    public String HeaderSignature;

    @JsonProperty("ExpiryTime")
    protected Date expiryTime;

    /**
     * Rebuilds and re-signs the header on every call, so the token reflects the current user and
     * expiry; user must be non-null.
     */
    public User getUser() {
    	try {
			user.setServiceToken(GetAuthorizationHeader());
		} catch (JsonProcessingException e) {
			// the service token is left unchanged when the header cannot be built
		}
		return user;
	}

	/**
	 * Both key and value are encoded as US-ASCII before hashing, and Charset.encode replaces
	 * characters outside ASCII with '?'. Any exception, whether from reading configuration,
	 * decrypting the key or the MAC, is printed and yields "", so the header then ends in a bare
	 * ':'.
	 */
	public static String getSignature(String value) {
        try {
            Charset asciiCs = Charset.forName("US-ASCII");

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            String signingKey = EncryptionHelper.quickDecrypt(CoreConfiguration.getTokenSigningKey());
            SecretKeySpec secret_key = new SecretKeySpec(asciiCs.encode(signingKey).array(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            ByteBuffer ascii = asciiCs.encode(value);

            byte[] bytes = sha256_HMAC.doFinal(ascii.array());
            return DatatypeConverter.printBase64Binary(bytes);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the same header, but a serialization failure gives null instead of an exception.
     */
    public String TryGetAuthorizationHeader() {
        try {
            return GetAuthorizationHeader();
        }
        catch (JsonProcessingException e) {
            return null;
        }
    }

    @JsonProperty("ExpiryTime")
    @JsonSerialize(using = DataContractUtcDateSerializer.class)
    public Date getExpiryTime() {
        return expiryTime;
    }

    @JsonDeserialize(using = DataContractDateDeserializer.class)
    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    //Helper method to get serialized claims
    @JsonIgnore
    public String GetSerializedClaims() throws JsonProcessingException {

        ObjectMapper mapper = new CustomObjectMapper();

        // Drops the "UserID" property from beans marked with the "excludeUserID" filter, such as
        // Permission.
        SimpleBeanPropertyFilter excludeUserId = SimpleBeanPropertyFilter.serializeAllExcept("UserID");
        FilterProvider filters = new SimpleFilterProvider().addFilter("excludeUserID", excludeUserId);
        // Only the User is serialized; ApplicationClaims and the expiry are not part of this JSON.
        String claimjson = mapper.writer(filters).writeValueAsString(this.user);

        // Encoded as UTF-8 whatever the host's default charset, so non-ASCII names sign the same
        // everywhere.
        return DatatypeConverter.printBase64Binary(claimjson.getBytes(StandardCharsets.UTF_8));
    }

    @JsonIgnore
    public String GetAuthorizationHeader() throws JsonProcessingException {
        String claims = GetSerializedClaims();
        // Both parts are computed again for the returned string, and with the same expiryTime they
        // match what was signed. The signature is also left in HeaderSignature.
        HeaderSignature = getSignature(claims + ":" + getSerializedExpiryTime());
        return "ICSToken" + " " + claims + ":" + getSerializedExpiryTime() + ":" + HeaderSignature;
    }

    @JsonIgnore
    public String getSerializedExpiryTime() throws JsonProcessingException {
        String dateValue = GlobalUtil.serializeDateAsString(this.expiryTime);
        // Unlike the claims, the date string is encoded with the platform default charset.
        return DatatypeConverter.printBase64Binary(dateValue.getBytes());
    }


    public AuthenticatedUser() {
        // Starts with empty User and claims objects; expiryTime stays null until set.
        this.user = new User();
        this.ApplicationClaims = new UserApplications();
    }

    // Escapes '/' as "\/" in serialized JSON
    class CustomCharacterEscapes extends CharacterEscapes {

        private static final long serialVersionUID = 1L;
        private final int[] _asciiEscapes;

        public CustomCharacterEscapes() {
            _asciiEscapes = CharacterEscapes.standardAsciiEscapesForJSON();
            // Marking '/' as custom makes Jackson call getEscapeSequence for it; the other codes
            // stay the JSON defaults.
            _asciiEscapes['/'] = CharacterEscapes.ESCAPE_CUSTOM;
        }

        @Override
        public int[] getEscapeCodesForAscii() {
            return _asciiEscapes;
        }

        public SerializableString getEscapeSequence(final int ch) {
            if (ch == '/') {
                return new SerializedString("\\/");
            }
            return null;
        }
    }

    class CustomObjectMapper extends ObjectMapper {
        
		private static final long serialVersionUID = 1L;

		public CustomObjectMapper() {
            // Every writer from this mapper then emits '/' as "\/", which changes the Base64
            // claims and therefore the signature.
            getJsonFactory().setCharacterEscapes(new CustomCharacterEscapes());
        }
    }

	@Override
	public String toString() {
		return "AuthenticatedUser [user=" + user + ", ApplicationClaims=" + ApplicationClaims + ", HeaderSignature="
				+ HeaderSignature + ", expiryTime=" + expiryTime + "]";
	}
}
