package com.caldatia.quotesalarm;

public final class AccessTokenRequest extends org.a.e.a {

	private org.a.a.a.b json;
	private org.a.d.a config;

	public AccessTokenRequest(org.a.a.a.b json, org.a.d.a config) {
		super(json, config);

		this.json = json;
		this.config = config;
	}

	/**
	 * Exchanges the authorization code for an access token.
	 */
	@Override
	public org.a.d.i a(org.a.d.k response) {
		// Standard OAuth 2.0 authorization-code grant parameters; the code value comes from
		// response.a.
		org.a.d.b request = new org.a.d.b(json.b(), json.a());
		request.a("client_id", config.a);
		request.a("client_secret", config.b);
		request.a("code", response.a);
		request.a("redirect_uri", config.c);
		request.a("grant_type", "authorization_code");

		// scope is sent only when config.a() returns true.
		if (config.a()) {
			request.a("scope", config.d);
		}

		org.a.d.f encoder = org.a.d.e.a;

		org.a.d.g urlRequest = request.a();
		return json.c().a(urlRequest.b());
	}
}
