/*
 * Tells scribe where Buffer's OAuth 2.0 flow runs: the authorize page users are sent to, and the
 * token endpoint, which is called with POST and answers in JSON. createService swaps in
 * AccessTokenRequest as the service that trades the code for a token.
 */
package com.caldatia.quotesalarm;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.OAuthEncoder;

/**
 * The Buffer OAuth 2.0 endpoints for scribe; its service, AccessTokenRequest, trades the code
 * for a token.
 */
public class BufferApi extends DefaultApi20 {

    // No string resource names these two endpoints; they share the base of bProfUri and
    // bCreateUri (the local Buffer replacement).
    private static final String BASE_URL = "http://localhost:8089";
    private static final String AUTHORIZE_URL = BASE_URL + "/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=code";
    private static final String ACCESS_TOKEN_URL = BASE_URL + "/1/oauth2/token.json";

    @Override
    public String getAccessTokenEndpoint() {
        return ACCESS_TOKEN_URL;
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        // JsonTokenExtractor takes the access_token value out of the JSON body.
        return new JsonTokenExtractor();
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        // The API key and the callback are percent-encoded before filling the two placeholders, so
        // reserved characters in the callback stay inside one query parameter.
        return String.format(AUTHORIZE_URL, OAuthEncoder.encode(config.getApiKey()), OAuthEncoder.encode(config.getCallback()));
    }

    @Override
    public OAuthService createService(OAuthConfig config) {
        return new AccessTokenRequest(this, config);
    }
}
