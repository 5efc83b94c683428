/*
 * Builds a request that carries a retail token with the temp profile, A/B group, device and GLES
 * fields. The invitation token and profile id are always null.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class RetailAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("retailToken")
	public final String retailToken;
	
	/**
	 * The token is the last of five String parameters after envParams, so swapped arguments still
	 * compile.
	 */
	public RetailAuthenticationRequest(AppRuntimeEnv envParams,
	                                   String tempProfileId,
	                                   String abGroup, String installationId, String glesVersion, String retailToken) {
		super(envParams, null, null, tempProfileId, abGroup, installationId, glesVersion);
		this.retailToken = retailToken;
	}
	
	public String getRetailToken() {
		return retailToken;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		RetailAuthenticationRequest that = (RetailAuthenticationRequest) o;
		
		return Objects.equals(retailToken, that.retailToken);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), retailToken);
	}
	
	@Override
	public String toString() {
		// Prints only the retail token and leaves the base fields out.
		return "RetailAuthenticationRequest{" +
		       "retailToken='" + retailToken + '\'' +
		       '}';
	}
}
