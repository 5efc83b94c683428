/*
 * Raw Func1 that writes the held value as an OwnProfile's nick and returns TRUE; any other
 * argument type fails the cast.
 */
package app.competition2;

import app.linking.token.OwnProfile;

import rx.functions.Func1;

public final class ApplyValueFunc implements Func1
{
	public final String value;

	public ApplyValueFunc(String value)
	{
		this.value = value;
	}

	@Override
	public final Object call(Object profile)
	{
		((OwnProfile)profile).setNick(value);
		return Boolean.TRUE;
	}
}
