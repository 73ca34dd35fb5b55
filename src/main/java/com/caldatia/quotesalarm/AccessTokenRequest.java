package com.caldatia.quotesalarm;

public final class AccessTokenRequest extends org.scribe.oauth.OAuth20ServiceImpl {

	private org.scribe.builder.api.DefaultApi20 api;
	private org.scribe.model.OAuthConfig config;

	public AccessTokenRequest(org.scribe.builder.api.DefaultApi20 api, org.scribe.model.OAuthConfig config) {
		super(api, config);

		this.api = api;
		this.config = config;
	}

	/**
	 * Exchanges the authorization code for an access token.
	 */
	@Override
	public org.scribe.model.Token getAccessToken(org.scribe.model.Token requestToken, org.scribe.model.Verifier verifier) {
		// Standard OAuth 2.0 authorization-code grant parameters; the code value comes from
		// verifier.getValue().
		org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
		request.addBodyParameter("client_id", config.getApiKey());
		request.addBodyParameter("client_secret", config.getApiSecret());
		request.addBodyParameter("code", verifier.getValue());
		request.addBodyParameter("redirect_uri", config.getCallback());
		request.addBodyParameter("grant_type", "authorization_code");

		// scope is sent only when config.hasScope() returns true.
		if (config.hasScope()) {
			request.addBodyParameter("scope", config.getScope());
		}


		org.scribe.model.Response response = request.send();
		return api.getAccessTokenExtractor().extract(response.getBody());
	}
}
