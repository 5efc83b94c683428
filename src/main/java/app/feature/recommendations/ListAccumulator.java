/*
 * Raw Func2 reducer that appends each item, cast to RoomSection, to the ArrayList accumulator and
 * returns that same list. It keeps no state, so one shared instance is enough.
 */
package app.feature.recommendations;

import java.util.ArrayList;

import app.catalog.model.RoomSection;

import rx.functions.Func2;

public final class ListAccumulator implements Func2
{
	public static final ListAccumulator INSTANCE = new ListAccumulator();

	private ListAccumulator() {}

	@Override
	public Object call(Object accumulator, Object item)
	{
		// The accumulator is changed in place, not copied.
		ArrayList list = (ArrayList) accumulator;
		list.add((RoomSection) item);
		return list;
	}
}
