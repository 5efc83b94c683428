/*
 * Wraps a list of sign-in methods as a Mergeable model with no id. A copy gets its own list but
 * shares the AuthMethod elements, and merge returns REPLACE_ORIGINAL without reading either
 * argument.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import live.hatch.base.DataUpdateResult;

import app.model.Mergeable;

public class AuthMethods implements Mergeable<AuthMethods> {
	@SerializedName("authMethods")
	public List<AuthMethod> authMethods = null;
	
	public AuthMethods(List<AuthMethod> authMethods) {
		this.authMethods = authMethods;
	}
	
	@Override
	public AuthMethods copy() {
		// Throws NullPointerException when authMethods is null, because the ArrayList copy
		// constructor rejects a null collection.
		return new AuthMethods(new ArrayList<AuthMethod>(authMethods));
	}
	
	@Override
	public DataUpdateResult merge(AuthMethods other, boolean setDirty) {
		return DataUpdateResult.REPLACE_ORIGINAL;
	}
	
	public List<AuthMethod> getAuthMethods() {
		return authMethods;
	}
	
	public void setAuthMethods(List<AuthMethod> authMethods) {
		this.authMethods = authMethods;
	}
	
	@Override
	public String getId() {
		// Returns null for every instance, since the class has no identifier field.
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		AuthMethods that = (AuthMethods) o;
		
		return authMethods != null ? authMethods.equals(that.authMethods) : that.authMethods == null;
	}
	
	@Override
	public int hashCode() {
		return authMethods != null ? authMethods.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return "AuthMethods{" +
		       "authMethods=" + authMethods +
		       '}';
	}
}
